package tv.velvatra;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.AccessToken;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.GeoApiContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import tv.velvatra.lib.SpeedTest.UploadSpeedTestTask;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.UploadProgressSingleton;
import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.util.ActivityManager;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.Utils;
import tv.velvatra.stubs.GeocodingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: a fresh world per test (the process-wide singletons of the app and of the stand-ins
 * survive between Robolectric tests), the seed database, a location fix, and waiting for the main
 * looper and background work to settle.
 */
public final class TestWorld {

    public static final double LAT = 32.0853;
    public static final double LNG = 34.7818;
    public static final String SEED = "stubs/seed/velvatra.json";

    private TestWorld() {
    }

    /**
     * Clears the singletons, starts the database from the given seed file (null: empty) and points
     * the app's geocoding client at the local stand-in.
     */
    public static void reset(String seed) {
        if (seed == null) {
            System.clearProperty("velvatra.database.seed");
        } else {
            System.setProperty("velvatra.database.seed", seed);
        }
        ((Map<?, ?>) get(FirebaseApp.class, "APPS")).clear();
        set(FirebaseUtil.class, "instance", null);
        set(AppInjector.class, "component", null);
        set(UploadProgressSingleton.class, "instance", null);
        set(UploadSpeedTestTask.class, "status", UploadSpeedTestTask.STATUS.IDLE);
        set(UploadSpeedTestTask.class, "currentServer", null);
        set(AccessToken.class, "current", null);
        set(VelvatraSDK.class, "isVelvatraAffiliateApp", false);
        ActivityManager.getInstance().setChatActivityRunningWithChat(null);
        ActivityManager.getInstance().setCameraActivityRunning(false);
        for (String field : new String[]{"currentUser", "signUpCode", "mAuth", "affiliateName", "affiliateId"}) {
            set(VelvatraSDK.class, field, null);
        }
        try {
            Method baseUrl = GeoApiContext.class.getDeclaredMethod("setBaseUrlForTesting", String.class);
            baseUrl.setAccessible(true);
            baseUrl.invoke(get(Utils.class, "geoApiContext"), GeocodingServer.start());
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A host app's screen after VelvatraSDK.init with the seed's code: anonymous reporter of aff-local. */
    public static Activity host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VelvatraSDK.init(activity, "YOUR_PROJECT_NAME", "YOUR_API_KEY", true);
        settle();
        return activity;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants location and puts a fix at (lat, lng) into Android's LocationManager. */
    public static void locateAt(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Runs the main looper until it and the background threads have been quiet for a while. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end) {
            if (!main.isIdle()) {
                main.idle();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            } else {
                // real time for the background threads, and the same time on the looper's clock
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                main.idleFor(20, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Reads the value at a database path of the app's Firebase app. */
    public static Object read(String path) {
        final AtomicReference<Object> value = new AtomicReference<>();
        final boolean[] done = {false};
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                done[0] = true;
            }
        });
        settle();
        if (!done[0]) {
            throw new AssertionError("no answer for " + path);
        }
        return value.get();
    }

    /** Adds a chat message from another user to a thread (events/<id>/messages/<reporter>). */
    public static void post(String thread, String text) {
        Map<String, Object> message = new HashMap<>();
        message.put("text", text);
        message.put("sender", Collections.singletonMap("id", "desk"));
        db().child(thread).push().setValue(message);
        settle();
    }

    public static DatabaseReference db() {
        return FirebaseUtil.getInstance(app()).GetFirebaseDatabase();
    }

    private static Object get(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
