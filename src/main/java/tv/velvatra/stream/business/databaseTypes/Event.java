/*
 * Holds one event record stored in Firebase: its cover image, name, owning affiliate id, scheduled
 * start time, location, visibility flags and a radius. The database mapper and the rest of the app
 * read and write it through getters and setters. getRadius substitutes a default when no radius is
 * stored.
 */
package tv.velvatra.stream.business.databaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Event {

    private String id;
    private String eventCover;
    private String name;
    private String affiliateId;
    private long scheduledStartTime;
    /**
     * EventMarker needs this to be non-null. MapsInteractor shifts its coordinates in place when
     * events arrive from the repository.
     */
    private LocationData location;
    private boolean isPrivate;
    private boolean isActive;
    private boolean isGlobal;
    private boolean isArchived;
    private int radius;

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

    public void setIsArchived(boolean isArchived) {
        this.isArchived = isArchived;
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

    /**
     * An unset or zero radius reads as 9000, so a record stored with 0 and one stored with 9000
     * look the same to callers. A stored 500 comes back as 500, and negative values are returned
     * unchanged.
     */
    public int getRadius() {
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
