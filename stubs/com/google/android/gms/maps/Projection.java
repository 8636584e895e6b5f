// Stand-in for Google Maps' Projection: Web Mercator for the camera and the map's size when it was
// taken (256 dp tiles, as Google Maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    static final double TILE_SIZE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double world = TILE_SIZE * density * Math.pow(2, camera.zoom);
        double halfLng = Math.min(179.999999, width / 2.0 / world * 360);
        double y = mercatorY(camera.target.latitude);
        double halfY = height / 2.0 / world;
        LatLng southwest = new LatLng(latitude(y + halfY), camera.target.longitude - halfLng);
        LatLng northeast = new LatLng(latitude(y - halfY), camera.target.longitude + halfLng);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** Web-Mercator y of a latitude: 0 at the top of the map of the world, 1 at its bottom. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return Math.max(0, Math.min(1, y));
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh((0.5 - mercatorY) * 2 * Math.PI)));
    }
}
