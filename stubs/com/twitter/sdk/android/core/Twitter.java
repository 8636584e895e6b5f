// Stand-in for the Twitter kit's entry point (a sign-in service that can't be had here):
// initialize(context) makes the kit ready, after which TwitterCore.getInstance() answers. Sign-in
// itself goes through TwitterAuthClient, whose user comes from the settings.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    public static synchronized void initialize(Context context) {
        if (TwitterCore.instance == null) {
            TwitterCore.instance = new TwitterCore();
        }
    }
}
