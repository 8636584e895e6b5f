// Stand-in for the streaming SDK's entry point. Its licence check always refuses: init never
// returns an SDK, for any key, and records why in the last error.
package com.lanteza.gocoder.sdk.api;

import android.content.Context;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WowzaGoCoder {

    private static WZError sLastError = null;

    private final WZMediaConfig mConfig = new WZMediaConfig();

    private WowzaGoCoder() {
    }

    /** Checks the licence key; the key is never accepted, so this always returns null. */
    public static synchronized WowzaGoCoder init(Context context, String licenseKey) {
        sLastError = new WZError("The licence key is not valid");
        return null;
    }

    public static synchronized WZError getLastError() {
        return sLastError;
    }

    /** The default media settings of an initialised SDK. */
    public WZMediaConfig getConfig() {
        return mConfig;
    }
}
