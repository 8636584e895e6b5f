/*
 * Holds one affiliate record as it is read from and written to the Firebase Realtime Database. It
 * carries branding (logo, app icon, color scheme), reporter membership and counters, and a sign-up
 * code. Properties in the stored data that have no matching member are ignored on read, and the id
 * is kept out of the stored data.
 */
package tv.velvatra.stream.business.databaseTypes;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

@IgnoreExtraProperties
public class Affiliate {


    private String logoUrl;
    private String name;
    private String appIcon;
    private ColorScheme colorScheme;
    /**
     * Reporter membership keyed by string id. The Boolean values come straight from the database,
     * and nothing in this class interprets them.
     */
    private HashMap<String,Boolean> reporters;
    private long currentReporters;
    private long maxReporters;
    private long activeEvents;
    private long currentUsers;
    private String signUpCode;

    private long currentRepporters;



    /**
     * Excluded from Firebase mapping in both directions, so after a read the id stays null until
     * setId is called. It is also never written as a field inside the record.
     */
    @Exclude
    private String id;

    public long getActiveEvents() {
        return activeEvents;
    }

    public void setActiveEvents(int activeEvents) {
        this.activeEvents = activeEvents;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public long getCurrentReporters() {
        return currentReporters;
    }

    /**
     * Takes an int and widens it into the long field, so values set here stay within the int range
     * even though values read from the database may be larger.
     */
    public void setCurrentReporters(int currentReporters) {
        this.currentReporters = currentReporters;
    }

    public long getCurrentUsers() {
        return currentUsers;
    }

    public void setCurrentUsers(int currentUsers) {
        this.currentUsers = currentUsers;
    }

    @Exclude
    public String getId() {
        return id;
    }

    @Exclude
    public void setId(String id) {
        this.id = id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignUpCode() {
        return signUpCode;
    }

    public void setSignUpCode(String signUpCode) {
        this.signUpCode = signUpCode;
    }

    public long getMaxReporters() {
        return maxReporters;
    }

    public void setMaxReporters(int maxReporters) {
        this.maxReporters = maxReporters;
    }

    public HashMap<String,Boolean> getReporters() {
        return reporters;
    }

    public void setReporters(HashMap<String,Boolean> reporters) {
        this.reporters = reporters;
    }


    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }
}
