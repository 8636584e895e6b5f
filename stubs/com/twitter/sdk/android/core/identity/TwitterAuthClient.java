// Stand-in for the Twitter kit's TwitterAuthClient (a sign-in service that can't be had here). The
// provider's server is a setting: the system properties velvatra.signin.uid (a numeric user id) and
// velvatra.signin.name name the user who signs in; when the uid is unset the login fails as
// cancelled. Results are posted on the main thread; no activity is opened.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String uid = System.getProperty("velvatra.signin.uid");
        final String name = System.getProperty("velvatra.signin.name");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uid == null || uid.isEmpty()) {
                    callback.failure(new TwitterException("Login cancelled: no user is set (velvatra.signin.uid)"));
                    return;
                }
                long userId;
                try {
                    userId = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    callback.failure(new TwitterException("Login failed: the user id is not numeric: " + uid));
                    return;
                }
                TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
                callback.success(new Result<>(new TwitterSession(token, userId, name)));
            }
        });
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No login activity was started, so no result belongs to this client.
    }
}
