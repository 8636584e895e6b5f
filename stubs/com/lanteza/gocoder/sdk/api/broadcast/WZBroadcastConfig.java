// Stand-in for the streaming SDK's broadcast settings: the server, the stream and the sources.
package com.lanteza.gocoder.sdk.api.broadcast;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;

public class WZBroadcastConfig extends WZMediaConfig {

    private String mHostAddress = null;
    private int mPortNumber = 1935;
    private String mApplicationName = null;
    private String mStreamName = null;
    private String mUsername = null;
    private String mPassword = null;
    private transient WZCameraView mVideoBroadcaster = null;
    private transient WZAudioDevice mAudioBroadcaster = null;

    public WZBroadcastConfig() {
    }

    public WZBroadcastConfig(WZMediaConfig mediaConfig) {
        super(mediaConfig);
    }

    public String getHostAddress() {
        return mHostAddress;
    }

    public void setHostAddress(String hostAddress) {
        mHostAddress = hostAddress;
    }

    public int getPortNumber() {
        return mPortNumber;
    }

    public void setPortNumber(int portNumber) {
        mPortNumber = portNumber;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public void setApplicationName(String applicationName) {
        mApplicationName = applicationName;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public void setStreamName(String streamName) {
        mStreamName = streamName;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setVideoBroadcaster(WZCameraView videoBroadcaster) {
        mVideoBroadcaster = videoBroadcaster;
    }

    public void setAudioBroadcaster(WZAudioDevice audioBroadcaster) {
        mAudioBroadcaster = audioBroadcaster;
    }

    /** Returns what keeps these settings from being broadcast, or null when they are complete. */
    public WZStreamingError validateForBroadcast() {
        if (isEmpty(mHostAddress))
            return new WZStreamingError("No host address is set");
        if (mPortNumber <= 0 || mPortNumber > 65535)
            return new WZStreamingError("The port number " + mPortNumber + " is not valid");
        if (isEmpty(mApplicationName))
            return new WZStreamingError("No application name is set");
        if (isEmpty(mStreamName))
            return new WZStreamingError("No stream name is set");
        if (!isVideoEnabled() && !isAudioEnabled())
            return new WZStreamingError("Neither video nor audio is enabled");
        if (isVideoEnabled() && mVideoBroadcaster == null)
            return new WZStreamingError("No video source is set");
        if (isAudioEnabled() && mAudioBroadcaster == null)
            return new WZStreamingError("No audio source is set");
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
