/*
 * Firebase Realtime Database data object for an affiliate. The no-argument constructor and
 * getter/setter pairs let the database map a stored node onto it, and IgnoreExtraProperties makes
 * it skip stored keys that have no matching property. The id is excluded from that mapping, so it
 * is not read from the stored fields and stays null until setId is called.
 */
package tv.velvatra.lib.mapApp.interactors.databaseTypes;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

@IgnoreExtraProperties
public class Affiliate {
    private long     activeEvents;
    private String   appIcon;
    private String   logoUrl;
    private String   name;
    private ColorScheme colorScheme;
    private long     currentReporters;
    /**
     * currentRepporters has no getter or setter, so the database mapper neither reads nor writes
     * it. Counts are read and written through currentReporters.
     */
    private long     currentRepporters;
    private long     currentUsers;
    private String   signUpCode;
    private long     maxReporters;
    /**
     * Reporter entries mapped to a Boolean flag. The getter hands back the stored map itself, so
     * changes a caller makes to it alter this object.
     */
    private HashMap<String, Boolean> reporters;
    /**
     * Excluded on the field and on both accessors, so the mapper never writes it into the stored
     * data.
     */
    @Exclude
    private String id;

    public Affiliate() {
    }

    public long getActiveEvents() {
        return activeEvents;
    }

    /**
     * The setter takes int while the field and getter use long, so the value widens on assignment;
     * the other count setters follow the same pattern.
     */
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

    @Exclude()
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

    public HashMap<String, Boolean> getReporters() {
        return reporters;
    }

    public void setReporters(HashMap<String, Boolean> reporters) {
        this.reporters = reporters;
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }
}
