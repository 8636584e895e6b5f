// Stand-in for Google Play services' FusedLocationProviderClient, answering from Android's own
// LocationManager: the last location is the newest last-known fix of the enabled providers, and
// updates come from the GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Map<LocationCallback, List<LocationListener>> updates = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Succeeds with null when no enabled provider has a fix. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return Tasks.forResult(newest);
    }

    /**
     * Delivers each fix on looper (the calling thread's when null) until removeLocationUpdates or
     * until the request's number of updates is reached. A callback registered again replaces its
     * earlier request.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final int[] left = {request.getNumUpdates()};
        List<LocationListener> listeners = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider)) {
                continue;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (left[0] <= 0) {
                        return;
                    }
                    if (--left[0] == 0) {
                        removeLocationUpdates(callback);
                    }
                    callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                }
            };
            manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
            listeners.add(listener);
        }
        updates.put(callback, listeners);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners = updates.remove(callback);
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                manager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
