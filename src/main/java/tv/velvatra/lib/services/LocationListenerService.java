package tv.velvatra.lib.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import tv.velvatra.lib.locationRequest.CustomLocationListener;
import tv.velvatra.lib.locationRequest.SingleShotLocationProvider;
import tv.velvatra.lib.util.FirebaseInstanceSingleton;
import tv.velvatra.lib.util.FirebaseUtil;

public class LocationListenerService extends Service {
    private static final String TAG = "LocationListenerService";
    private LocationManager mLocationManager = null;
    private static final int LOCATION_INTERVAL = 1000;
    private static final float LOCATION_DISTANCE = 50;
    FirebaseUser currentUser;
    Context context;

    private FirebaseAuth mAuth;

    FusedLocationProviderClient mFusedLocationClient;


    CustomLocationListener[] mLocationListeners;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAuth = FirebaseAuth.getInstance(FirebaseInstanceSingleton.getInstance(getApplicationContext()).
                getApp());


        context = getApplicationContext();
        // The passive provider only delivers fixes that other apps or components request, so this
        // listener adds no location work of its own.
        mLocationListeners = new CustomLocationListener[]{
                new CustomLocationListener(context, LocationManager.PASSIVE_PROVIDER)
        };

        Log.e(TAG, "onCreate");
        // Must run before requestLocationUpdates below, which uses mLocationManager.
        initializeLocationManager();
        storeLastKnownLocation();
        requestLocationOnce(context);
        try {
            // Updates arrive at most every 1000 ms and only after the device moves at least 50 m.
            mLocationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }


    }

    /**
     * A reading with latitude or longitude exactly 0.0 is treated as no fix and not stored.
     */
    public static void requestLocationOnce(final Context context) {
        SingleShotLocationProvider.requestSingleUpdate(context,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                        if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                            FirebaseUtil.getInstance(context).StoreLastKnownLocation(location.latitude, location.longitude);
                        }
                    }
                });
    }

    private void storeLastKnownLocation() {

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Either fine or coarse permission is enough to read the last location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {

                            Log.e(TAG, "LastLocation: " + location);
                            // getLastLocation succeeds with null when the device has no cached
                            // fix.
                            if (location != null) {
                                FirebaseUtil.getInstance(context).StoreLastKnownLocation(location.getLatitude(), location.getLongitude());
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    // Without either permission onDestroy returns here and no listener is removed.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listener, ignore", ex);
                }
            }
        }
    }

    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager - LOCATION_INTERVAL: " + LOCATION_INTERVAL + " LOCATION_DISTANCE: " + LOCATION_DISTANCE);
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
