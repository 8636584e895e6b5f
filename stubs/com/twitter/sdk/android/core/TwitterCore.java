// Stand-in for the Twitter kit's TwitterCore. Its instance exists only once the kit is initialised
// (Twitter.initialize), which nothing in this app does, so getInstance refuses as the kit does.
package com.twitter.sdk.android.core;

public class TwitterCore {

    public static TwitterCore getInstance() {
        throw new IllegalStateException("Twitter is not initialized");
    }
}
