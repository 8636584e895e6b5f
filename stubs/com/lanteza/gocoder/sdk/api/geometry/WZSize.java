// Stand-in for the streaming SDK's frame size.
package com.lanteza.gocoder.sdk.api.geometry;

public class WZSize {

    public final int width;
    public final int height;

    public WZSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
