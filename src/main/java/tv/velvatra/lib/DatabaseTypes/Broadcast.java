/*
 * Holds one broadcast record for the realtime database: stream addresses, reporter and event ids,
 * camera rotation, location, platform, source and status flags. The database mapper builds it
 * through the empty constructor and setters and writes it back through its getters.
 * @IgnoreExtraProperties makes the mapper skip stored keys that match no property instead of
 * warning about them. The three-argument constructor is the one for a new broadcast: it stamps the
 * record with the server-time placeholder, so the time saved comes from the database's clock
 * rather than the device's.
 */
package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

@IgnoreExtraProperties
public class Broadcast {
    private int camera_rotation;
    private String location;
    private String stream_url;
    private String profile_img_url;
    private String stream_url_LQ;
    private String screen_name;
    private boolean isOver;
    private Object timestamp;
    private String platform;
    private boolean uploaded;
    private String source;
    private String reporterId;
    private String region;

    public enum Quality {
        SOURCE, p720, p360, UNIDENTEFIED
    }

    /**
     * Server addresses and event id for this broadcast. StreamingServer has string fields named
     * region, streamingServer and viewingServer, the same names Broadcast uses.
     */
    private String viewingServer;
    private String streamingServer;
    private String eventId;


    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Leaves timestamp null. A record built here and saved without setTimestamp is written with no
     * timestamp key.
     */
    public Broadcast() {
        //Empty default constructor is mandatory for firebase
    }

    /**
     * Fields not passed here keep their defaults: null strings, false flags and location unset.
     */
    public Broadcast(int camera_rotation, String stream_url, boolean isOver) {
        this.camera_rotation = camera_rotation;
        this.stream_url = stream_url;
        this.isOver = isOver;
        // The object holds the placeholder map, not a number, until the record is read back from
        // the database.
        this.timestamp = ServerValue.TIMESTAMP;
    }

    public String getReporterId() {
        return reporterId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The accessor names keep the underscore, so the stored key is camera_rotation. Renaming the
     * method renames the key, and stored records would no longer fill the field.
     */
    public int getCamera_rotation() {
        return camera_rotation;
    }

    public void setCamera_rotation(int camera_rotation) {
        this.camera_rotation = camera_rotation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public String getProfile_img_url() {
        return profile_img_url;
    }

    public void setProfile_img_url(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }

    public String getStream_url_LQ() {
        return stream_url_LQ;
    }

    public void setStream_url_LQ(String stream_url_LQ) {
        this.stream_url_LQ = stream_url_LQ;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    /**
     * setOver/isOver and setIsOver/getIsOver all reach the same field. The database mapper stores
     * it under isOver alone: a second key, over, would keep its old value when isOver is updated.
     */
    public void setOver(boolean over) {
        isOver = over;
    }

    @Exclude
    public boolean isOver() {
        return isOver;
    }

    /**
     * The server timestamp placeholder map when written, the server's time in milliseconds (a
     * Long) when read back.
     */
    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getIsOver() {
        return isOver;
    }

    public void setIsOver(boolean over) {
        isOver = over;
    }

    public String getViewingServer() {
        return viewingServer;
    }

    public void setViewingServer(String viewingServer) {
        this.viewingServer = viewingServer;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getStreamingServer() {
        return streamingServer;
    }

    public void setStreamingServer(String streamingServer) {
        this.streamingServer = streamingServer;
    }

    /**
     * Named with get rather than is, but the mapper accepts either prefix, so the key is uploaded
     * in both cases.
     */
    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
