// Stand-in for the streaming SDK's colour constants.
package com.lanteza.gocoder.sdk.api.graphics;

public class WZColor {

    public static final WZColor DARKGREY = new WZColor(0xFF404040);

    private final int mArgb;

    private WZColor(int argb) {
        mArgb = argb;
    }

    public int toArgb() {
        return mArgb;
    }
}
