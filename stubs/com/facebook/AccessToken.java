// Stand-in for the Facebook SDK's AccessToken (a sign-in service): holds the current token in this
// process and tells the trackers that are tracking about each change.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class AccessToken {

    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old == accessToken) {
            return;
        }
        // A copy, since a tracker may change the token (and so the list's users) while notified.
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            if (tracker.isTracking()) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }
}
