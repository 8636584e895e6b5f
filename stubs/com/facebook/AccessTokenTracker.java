// Stand-in for the Facebook SDK's AccessTokenTracker: told of every change of the current token
// while it is tracking.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!isTracking()) {
            AccessToken.trackers.add(this);
        }
    }

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }

    boolean isTracking() {
        return AccessToken.trackers.contains(this);
    }
}
