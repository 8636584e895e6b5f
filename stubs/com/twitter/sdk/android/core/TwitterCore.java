// Stand-in for the Twitter kit's TwitterCore. Its instance exists only once the kit is initialised
// (Twitter.initialize); before that getInstance refuses, as the kit does.
package com.twitter.sdk.android.core;

public class TwitterCore {

    static volatile TwitterCore instance;

    public static TwitterCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Twitter is not initialized");
        }
        return instance;
    }
}
