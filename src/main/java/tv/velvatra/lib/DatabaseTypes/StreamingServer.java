/*
 * Four address strings for one region's servers, stored by the database mapper and parcelled
 * through StreamingServer$$Parcelable.
 */
package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

@IgnoreExtraProperties
@Parcel
public class StreamingServer {
    /**
     * The fields are package-private so StreamingServer$$Parcelable can set them directly, without
     * the setters. All four start as null.
     */
    String region;
    String speedTestServer;
    String streamingServer;
    String viewingServer;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSpeedTestServer() {
        return speedTestServer;
    }

    public void setSpeedTestServer(String speedTestServer) {
        this.speedTestServer = speedTestServer;
    }

    public String getStreamingServer() {
        return streamingServer;
    }

    public void setStreamingServer(String streamingServer) {
        this.streamingServer = streamingServer;
    }

    public String getViewingServer() {
        return viewingServer;
    }

    public void setViewingServer(String viewingServer) {
        this.viewingServer = viewingServer;
    }
}
