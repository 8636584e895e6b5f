/*
 * Holds publishing settings in two forms: defaults in static constants, and per-instance fields
 * that the database mapper or LocalWowzaConfig$$Parcelable fill in. Nothing in this class copies
 * the constants into the fields. A new instance starts with null strings and zero numbers until
 * its setters run or a parcel is read.
 */
package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

/**
 * Settings for publishing to a Wowza Streaming Engine application: the application name,
 * the host and port of the server, and the video parameters.
 */
@IgnoreExtraProperties
@Parcel
public class LocalWowzaConfig {
    // SPECIFIC Settings
    public static final String CURRENT_SERVER = "https://eu.streaming.example";
    /**
     * Server name, host and port defaults. They are static, so neither the mapper nor the parcel
     * code stores them.
     */
    public static final String APPLICATION_NAME = "stg";
    public static final String HOST_ADDRESS = "streaming-lb.eu.example";
    public static final int PORT_NUMBER = 80;

    // General Settings
    public static final int VIDEO_KEY_FRAME_INTERVAL = 60;
    public static final int VIDEO_FRAME_RATE = 30;
    /**
     * 1280 by 720 gives a 16:9 frame.
     */
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    /**
     * Only these seven instance fields are stored or parcelled. There is no constructor, so the
     * implicit empty one serves both the mapper and LocalWowzaConfig$$Parcelable.read.
     */
    String applicationName;
    String hostAddress;
    int portNumber;
    int videoFrameRate;
    int videoHeight;
    int videoKeyFrameInterval;
    int videoWidth;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    /**
     * Any int is accepted, including zero and negative values. No setter in this class checks its
     * range.
     */
    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoKeyFrameInterval() {
        return videoKeyFrameInterval;
    }

    public void setVideoKeyFrameInterval(int videoKeyFrameInterval) {
        this.videoKeyFrameInterval = videoKeyFrameInterval;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
