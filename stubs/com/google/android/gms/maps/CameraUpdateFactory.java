// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * These factory methods work at any time in this stub, while Google Maps' CameraUpdateFactory
 * throws until the Maps API has been initialized.
 */
public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(int width, int height, float density) {
                return CameraPosition.fromLatLngZoom(latLng, zoom);
            }
        };
    }

    /**
     * Centres the bounds with the greatest zoom that fits them inside the map less padding pixels on
     * each side. Applying it throws IllegalStateException while the map has no size yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(int width, int height, float density) {
                if (width == 0 || height == 0) {
                    throw new IllegalStateException("newLatLngBounds(LatLngBounds, int): the map has no size yet");
                }
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360;
                }
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);
                double world = Projection.TILE_SIZE * density;
                double scale = Math.min(Math.max(1, width - 2 * padding) / (lngSpan / 360 * world),
                        Math.max(1, height - 2 * padding) / ((south - north) * world));
                float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
                LatLng center = new LatLng(Projection.latitude((north + south) / 2),
                        bounds.southwest.longitude + lngSpan / 2);
                return CameraPosition.fromLatLngZoom(center, zoom);
            }
        };
    }
}
