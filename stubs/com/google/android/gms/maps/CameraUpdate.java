// Stand-in for Google Maps' CameraUpdate: a camera move that a GoogleMap stand-in applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera position this update leads to on a map of the given size in pixels. */
    abstract CameraPosition apply(int width, int height, float density);
}
