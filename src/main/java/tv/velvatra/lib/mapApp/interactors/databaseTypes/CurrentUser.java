package tv.velvatra.lib.mapApp.interactors.databaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

/**
 * A reporter record under reporters/{uid}. Unknown keys are ignored.
 */
@IgnoreExtraProperties
public class CurrentUser {
    /**
     * Null when the record has no counter yet.
     */
    private Integer unreadNotifications;
    /**
     * Ids of the private events the reporter belongs to, each mapped to true.
     */
    private HashMap<String, Boolean> privateEvents;

    public CurrentUser() {
    }

    public Integer getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setUnreadNotifications(Integer unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    public HashMap<String, Boolean> getPrivateEvents() {
        return privateEvents;
    }

    public void setPrivateEvents(HashMap<String, Boolean> privateEvents) {
        this.privateEvents = privateEvents;
    }
}
