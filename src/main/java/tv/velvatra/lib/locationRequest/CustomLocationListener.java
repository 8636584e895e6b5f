/*
 * Receives location updates and saves each non-null update's latitude and longitude through
 * FirebaseUtil. The FirebaseAuth is fetched once in the constructor. When no Firebase user is
 * current, onLocationChanged first starts an anonymous sign-in. In that case the coordinates are
 * only stored from the sign-in success callback, otherwise they are stored right away.
 */
package tv.velvatra.lib.locationRequest;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import tv.velvatra.lib.callbacks.ISignUpCallback;
import tv.velvatra.lib.util.FirebaseUtil;

public class CustomLocationListener implements LocationListener {

    Location mLastLocation;
    FirebaseUser currentUser;
    Context context;
    private FirebaseAuth mAuth;

    /**
     * The provider name only seeds mLastLocation; later updates overwrite its fields through set.
     */
    public CustomLocationListener(Context context, String provider) {
        Log.d("CustomLocationListner", "LocationListener: " + provider);
        mLastLocation = new Location(provider);
        this.context = context;
        mAuth = FirebaseUtil.getInstance(context).GetFirebaseAuth();

    }

    @Override
    public void onLocationChanged(final Location location) {

        if (location != null) {
            mLastLocation.set(location);
        }

        // When mAuth is null, currentUser is not refreshed and keeps whatever an earlier update
        // left, which starts as null.
        if (mAuth != null) {
            currentUser = mAuth.getCurrentUser();
        }

        // The location parameter is final so the anonymous callback can capture it. A null
        // location still triggers sign-in but stores nothing.
        if (currentUser == null) {
            FirebaseUtil.getInstance(context).HandleAnonymousSignIn(new ISignUpCallback() {
                @Override
                public void onSuccess(String uid) {
                    if (location != null) {
                        FirebaseUtil.getInstance(context).StoreLastKnownLocation(location.getLatitude(), location.getLongitude());
                    }
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        } else if (location != null) {
            FirebaseUtil.getInstance(context).StoreLastKnownLocation(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
