/*
 * Event record shared by the realtime database mapper and the Parceler library: name, id, owner
 * ids, cover and description, location, scheduled start, and six flags. The fields are
 * package-private so that Event$$Parcelable can copy them directly, without going through the
 * accessors. The mapper needs the empty constructor. @IgnoreExtraProperties lets it skip stored
 * keys that have no matching property.
 */
package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

@Parcel
@IgnoreExtraProperties
public class Event {
    String name;
    String id;
    /**
     * Nested record that Event$$Parcelable parcels through LocationData$$Parcelable.
     */
    LocationData location;
    String affiliateId;
    String eventCover;
    String eventDescription;
    boolean isActive;
    boolean isGlobal;
    boolean isNow;
    boolean isPaid;
    boolean isPrivate;
    /**
     * 0 when never set. Its unit is not fixed by this class.
     */
    long scheduledStartTime;
    /**
     * Stored under isMessage through getIsMessage and setIsMessage, not under the field's own
     * name.
     */
    boolean message;
    String reporterId;
    String userId;


    public Event() {
        // Default constructor required for calls to DataSnapshot.getValue(Event.class)
    }

    /**
     * id is not a parameter, so it stays null until setId is called. Five booleans in a row,
     * isActive through isPrivate, followed by message, are matched by position only. Swapping two
     * of them compiles without any warning.
     */
    public Event(String affiliateId, String eventCover, String eventDescription, boolean isActive, boolean isGlobal, boolean isNow, boolean isPaid, boolean isPrivate, boolean message, String name, long scheduledStartTime, LocationData location, String userId, String reporterId) {
        this.affiliateId = affiliateId;
        this.eventCover = eventCover;
        this.eventDescription = eventDescription;
        this.isActive = isActive;
        this.isGlobal = isGlobal;
        this.isNow = isNow;
        this.isPaid = isPaid;
        this.isPrivate = isPrivate;
        this.message = message;
        this.name = name;
        this.scheduledStartTime = scheduledStartTime;
        this.location = location;
        this.userId = userId;
        this.reporterId = reporterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReporterId() {
        return reporterId;
    }

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }

    public long getScheduledStartTime() {
        return scheduledStartTime;
    }

    public void setScheduledStartTime(long scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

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

    public LocationData getLocation() {
        return location;
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }

    public String getAffiliateId() {
        return affiliateId;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public String getEventCover() {
        return eventCover;
    }

    public void setEventCover(String eventCover) {
        this.eventCover = eventCover;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    /**
     * The getIs prefix makes the stored key isActive. The other getIs getters name isGlobal,
     * isNow, isPaid and isPrivate the same way.
     */
    public boolean getIsActive() {
        return isActive;
    }

    /**
     * Like setGlobal, setNow, setPaid and setPrivate, this setter leaves out the Is that its
     * getter carries.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean getIsGlobal() {
        return isGlobal;
    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    public boolean getIsNow() {
        return isNow;
    }

    public void setNow(boolean now) {
        isNow = now;
    }

    public boolean getIsPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean getIsMessage() {
        return message;
    }

    /**
     * Named after getIsMessage, so the database mapper reads the flag back from isMessage. The
     * other flags' setters keep their short names: the mapper sets those through their fields.
     */
    public void setIsMessage(boolean message) {
        this.message = message;
    }
}
