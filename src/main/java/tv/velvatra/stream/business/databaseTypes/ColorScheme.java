package tv.velvatra.stream.business.databaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * An affiliate's colours under affiliates/{id}/colorScheme. Only the main colour is read.
 */
@IgnoreExtraProperties
public class ColorScheme {
    private String main;

    public ColorScheme() {
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }
}
