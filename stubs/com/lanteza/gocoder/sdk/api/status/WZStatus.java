// Stand-in for the streaming SDK's status: a state number and the last error.
package com.lanteza.gocoder.sdk.api.status;

import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WZStatus {

    // 0 idle, 1 starting, 2 ready, 3 running, 4 stopping
    private static final String[] STATE_NAMES = {"Idle", "Starting", "Ready", "Running", "Stopping"};

    private int mState;
    private WZError mLastError = null;

    public WZStatus(int state) {
        mState = state;
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized void setState(int state) {
        mState = state;
    }

    public synchronized boolean isIdle() {
        return mState == 0;
    }

    public synchronized boolean isRunning() {
        return mState == 3;
    }

    public synchronized WZError getLastError() {
        return mLastError;
    }

    public synchronized void setError(WZError error) {
        mLastError = error;
    }

    public synchronized void clearLastError() {
        mLastError = null;
    }

    @Override
    public synchronized String toString() {
        String name = mState >= 0 && mState < STATE_NAMES.length ? STATE_NAMES[mState] : "State " + mState;
        return mLastError != null ? name + ": " + mLastError.getErrorDescription() : name;
    }
}
