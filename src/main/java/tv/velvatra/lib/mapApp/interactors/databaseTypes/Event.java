/*
 * Firebase Realtime Database data object for an event. It has a no-argument constructor and
 * accessors for mapping, and IgnoreExtraProperties makes it skip unknown stored keys. EventMarker
 * reads its location for map coordinates and the place name, and uses the name and cover image.
 */
package tv.velvatra.lib.mapApp.interactors.databaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Event {
    private String id;
    private String name;
    private String eventCover;
    private long scheduledStartTime;
    private LocationData location;
    private String affiliateId;
    private boolean isPrivate;
    private boolean isActive;
    private boolean isGlobal;
    private boolean isArchived;
    /**
     * Stored radius, where zero means unset; getRadius replaces zero on read.
     */
    private int radius;

    public Event() {
    }

    /**
     * Unlike Affiliate's id, this id is not excluded, so the mapper treats it like any other
     * field.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventCover() {
        return eventCover;
    }

    public void setEventCover(String eventCover) {
        this.eventCover = eventCover;
    }

    public long getScheduledStartTime() {
        return scheduledStartTime;
    }

    public void setScheduledStartTime(long scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public LocationData getLocation() {
        return location;
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public boolean getIsArchived() {
        return isArchived;
    }

    public void setIsArchived(boolean archived) {
        isArchived = archived;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean getIsGlobal() {
        return isGlobal;
    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    // An unset radius falls back to the default of 9000
    public int getRadius() {
        // Zero is also the value when the stored data has no radius. For example, 0 gives 9000 and
        // 500 gives 500, while a negative value is returned unchanged.
        return radius == 0 ? 9000 : radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getAffiliateId() {
        return affiliateId;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }
}
