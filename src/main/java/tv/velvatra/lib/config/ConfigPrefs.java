package tv.velvatra.lib.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.h264.WZProfileLevel;

/**
 * The broadcast settings that ConfigPrefsActivity edits, kept as strings in the default
 * SharedPreferences. A setting that is not stored leaves the broadcast config as it is.
 */
public class ConfigPrefs {
    public static final String PREFS_HOST_ADDRESS = "wz_live_host_address";
    public static final String PREFS_PORT_NUMBER = "wz_live_port_number";
    public static final String PREFS_APP_NAME = "wz_live_app_name";
    // "<width>x<height>"
    public static final String PREFS_FRAME_SIZE = "wz_video_frame_size";
    // kbps
    public static final String PREFS_BITRATE = "wz_video_bitrate";
    // "<profile>:<level>"
    public static final String PREFS_PROFILE_LEVEL = "wz_video_profile_level";

    /** Keeps the server settings of a broadcast that reached the server, for the next ones. */
    public static void storeAutoCompleteHostConfig(SharedPreferences prefs, WZBroadcastConfig config) {
        prefs.edit()
                .putString(PREFS_HOST_ADDRESS, config.getHostAddress())
                .putString(PREFS_PORT_NUMBER, String.valueOf(config.getPortNumber()))
                .putString(PREFS_APP_NAME, config.getApplicationName())
                .apply();
    }

    public static void updateConfigFromPrefs(SharedPreferences prefs, WZBroadcastConfig config) {
        String host = prefs.getString(PREFS_HOST_ADDRESS, null);
        if (!TextUtils.isEmpty(host))
            config.setHostAddress(host);

        int port = parseInt(prefs.getString(PREFS_PORT_NUMBER, null));
        if (port > 0)
            config.setPortNumber(port);

        String appName = prefs.getString(PREFS_APP_NAME, null);
        if (!TextUtils.isEmpty(appName))
            config.setApplicationName(appName);

        int[] frameSize = parsePair(prefs.getString(PREFS_FRAME_SIZE, null), "x");
        if (frameSize != null)
            config.setVideoFrameSize(frameSize[0], frameSize[1]);

        int bitrate = parseInt(prefs.getString(PREFS_BITRATE, null));
        if (bitrate > 0)
            config.setVideoBitRate(bitrate);

        int[] profileLevel = parsePair(prefs.getString(PREFS_PROFILE_LEVEL, null), ":");
        if (profileLevel != null)
            config.setVideoProfileLevel(new WZProfileLevel(profileLevel[0], profileLevel[1]));
    }

    // -1 for a missing or malformed number
    private static int parseInt(String value) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int[] parsePair(String value, String separator) {
        if (value == null)
            return null;
        String[] parts = value.split(separator);
        if (parts.length != 2)
            return null;
        int first = parseInt(parts[0]);
        int second = parseInt(parts[1]);
        return first > 0 && second > 0 ? new int[]{first, second} : null;
    }
}
