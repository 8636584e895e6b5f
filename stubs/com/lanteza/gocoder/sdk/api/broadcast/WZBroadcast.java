// Stand-in for the streaming SDK's broadcaster. Streaming needs an SDK whose licence was accepted,
// which this stand-in never grants: a started broadcast fails with the SDK's last error and stays
// idle, and it never streams or has statistics.
package com.lanteza.gocoder.sdk.api.broadcast;

import android.os.Handler;
import android.os.Looper;

import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

public class WZBroadcast {

    private final WZStatus mStatus = new WZStatus(0);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WZStatus getStatus() {
        return mStatus;
    }

    /** Null: no broadcast ever streams. */
    public WZBroadcastStatistics getBroadcastStatistics() {
        return null;
    }

    /** Reports on the main thread, through callback.onWZError, why the broadcast could not start. */
    public void startBroadcast(WZBroadcastConfig config, final WZStatusCallback callback) {
        WZError error = WowzaGoCoder.getLastError();
        if (error == null)
            error = new WZError("The SDK has not been initialised");
        mStatus.setState(0);
        mStatus.setError(error);

        final WZStatus failed = new WZStatus(0);
        failed.setError(error);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWZError(failed);
            }
        });
    }

    /** Leaves the broadcaster idle and reports that state on the main thread. */
    public void endBroadcast(final WZStatusCallback callback) {
        mStatus.setState(0);
        final WZStatus idle = new WZStatus(0);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWZStatus(idle);
            }
        });
    }
}
