// Stand-in for the streaming SDK's logger: writes to android.util.Log.
package com.lanteza.gocoder.sdk.api.logging;

import android.util.Log;

import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WZLog {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Exception exception) {
        Log.e(tag, message, exception);
    }

    public static void error(String tag, WZError error) {
        Log.e(tag, String.valueOf(error));
    }

    public static void error(String tag, WZError error, Exception exception) {
        Log.e(tag, String.valueOf(error), exception);
    }
}
