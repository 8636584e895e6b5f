/*
 * Calls the SDK's public entry points as a host app would, then checks what lands in the
 * notification shade and in the in-memory database. Each test starts from the seeded world, with
 * the device located at the test coordinates. only() asserts that exactly one notification is
 * showing, then cancels all of them so the next call starts from an empty shade. Login tests set
 * system properties for the sign-in uid and name and clear them in finally. Results are read back
 * with TestWorld.read after settle() has run the queued work.
 */
package tv.velvatra.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.DatabaseTypes.User;
import tv.velvatra.lib.fragments.LoginFragment;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's calls from a host app: L3 demo notifications, L5, L10, L11, L12. */
@RunWith(RobolectricTestRunner.class)
public class VelvatraSDKTest {

    private Activity host;
    private NotificationManager manager;

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        host = TestWorld.host();
        manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The uid is read fresh on each call because the current reporter changes on login and logout.
     */
    private String uid() {
        return FirebaseUtil.getInstance(host).GetCurrentReporterUid();
    }

    private Notification only() {
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        manager.cancelAll();
        return shown.get(0);
    }

    private static String title(Notification notification) {
        // Reads the title stored in the notification's extras; a notification without a title
        // would throw a NullPointerException here.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void demoCallsPostAnInviteAPaymentRequestAndAChat() {
        VelvatraSDK.DisplayDemoNotifications(host);
        assertEquals("Forest Fire!", title(only()));
        VelvatraSDK.DisplayDemoSupportPayment(host);
        assertEquals("Some Title", title(only()));
        VelvatraSDK.DisplayChatNotifications(host, "Desk", "Hello");
        // The chat notification carries a custom RemoteViews layout, so its content view is
        // inflated against the host to read the title and text views.
        View chat = only().contentView.apply(host, null);
        assertEquals("Desk", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        assertEquals("Hello", ((TextView) chat.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void notificationsTurnedOffShowNothingAndTheStatusFollows() {
        // The status callback stays registered and appends on each change. The recorded false,
        // true, false matches the enabled state at the start, the state after DisableNotifications
        // and the state after EnableNotifications, so each value means disabled.
        List<Boolean> disabled = new ArrayList<>();
        VelvatraSDK.GetNotificationsStatus(host, disabled::add);
        TestWorld.settle();
        VelvatraSDK.DisableNotifications(host);
        TestWorld.settle();
        assertFalse(VelvatraSDK.isNotificationsEnabled(host));
        VelvatraSDK.DisplayDemoNotifications(host);
        VelvatraSDK.DisplayDemoSupportPayment(host);
        VelvatraSDK.DisplayChatNotifications(host, "Desk", "Hello");
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        VelvatraSDK.EnableNotifications(host);
        TestWorld.settle();
        assertTrue(VelvatraSDK.isNotificationsEnabled(host));
        assertEquals(Arrays.asList(false, true, false), disabled);
    }

    @Test
    public void createdEventsArePrivateAsAskedAtTheStoredLocationForTheAffiliate() {
        // the next fix after init reaches the SDK's location request
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        TestWorld.settle();
        AtomicReference<String> id = new AtomicReference<>();
        // The third argument is stored as isPrivate, and the callback hands back the new event's
        // key, which id keeps for the reads below.
        VelvatraSDK.CreateEvent(host, null, true, "Rooftop fire", id::set);
        TestWorld.settle();
        Map<?, ?> event = (Map<?, ?>) TestWorld.read("events/" + id.get());
        assertEquals("Rooftop fire", event.get("name"));
        assertEquals("aff-local", event.get("affiliateId"));
        assertEquals(true, event.get("isPrivate"));
        assertEquals("Near 32.0853, 34.7818", ((Map<?, ?>) event.get("location")).get("fullName"));
        // GeoFire stores a point as the list [lat, lng] under l, so element 0 is the latitude; the
        // 1e-4 tolerance allows for rounding.
        assertEquals(TestWorld.LAT, (Double) ((List<?>) TestWorld.read("geofireActiveEvents/" + id.get() + "/l")).get(0), 1e-4);
        assertEquals(true, TestWorld.read("reporters/" + uid() + "/events/" + id.get()));
        assertEquals(true, TestWorld.read("affiliates/aff-local/events/" + id.get()));

        // id is reused because the callback overwrites it with the second event's key.
        VelvatraSDK.CreateEvent(host, null, false, "Street fair", id::set);
        TestWorld.settle();
        assertEquals(false, TestWorld.read("events/" + id.get() + "/isPrivate"));
    }

    @Test
    public void facebookLogInReplacesTheAnonymousReporterAndLogOutHandsOnWhenDone() {
        System.setProperty("velvatra.signin.uid", "fb-42");
        System.setProperty("velvatra.signin.name", "Dana Reporter");
        try {
            final AtomicReference<String> loggedIn = new AtomicReference<>();
            LoginFragment login = new LoginFragment();
            // The AsyncTask serves as the completion hook; its doInBackground receives the
            // signed-in uid as its first argument.
            VelvatraSDK.LogIn(host, new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... ids) {
                    loggedIn.set(ids[0]);
                    return null;
                }
            }, login, false);
            // Commits the fragment transaction now, so the dialog's view exists before its first
            // login button is clicked.
            host.getFragmentManager().executePendingTransactions();
            ((ViewGroup) login.getView().findViewById(R.id.loginButtons)).getChildAt(0).performClick();
            TestWorld.settle();
            assertFalse(FirebaseUtil.getInstance(host).IsCurrentReporterAnonymous());
            assertEquals(uid(), loggedIn.get());
            assertEquals("Facebook", TestWorld.read("reporters/" + uid() + "/loginProvider"));
            // isAdded being false shows that the dialog removed itself after sign-in.
            assertFalse(login.isAdded());
            // the host starts again with the signed-in user before logging out
            VelvatraSDK.init(host, "YOUR_PROJECT_NAME", "YOUR_API_KEY", true);
            TestWorld.settle();

            final AtomicReference<String> loggedOut = new AtomicReference<>();
            VelvatraSDK.LogOut(host, new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... none) {
                    loggedOut.set("done");
                    return null;
                }
            });
            TestWorld.settle();
            assertTrue(FirebaseUtil.getInstance(host).IsCurrentReporterAnonymous());
            assertEquals("done", loggedOut.get());
        } finally {
            System.clearProperty("velvatra.signin.uid");
            System.clearProperty("velvatra.signin.name");
        }
    }

    @Test
    public void closedLoginDialogStopsFollowingTheFacebookToken() throws ReflectiveOperationException {
        // The static trackers list of AccessToken is read by reflection, so its size can be
        // compared before the dialog opens, while it shows and after it is dismissed.
        Field field = AccessToken.class.getDeclaredField("trackers");
        field.setAccessible(true);
        List<?> trackers = (List<?>) field.get(null);
        int before = trackers.size();
        LoginFragment login = new LoginFragment();
        VelvatraSDK.LogIn(host, null, login, false);
        host.getFragmentManager().executePendingTransactions();
        TestWorld.settle();
        // Opening the dialog must add exactly one tracker, and dismiss must remove it again,
        // leaving the count as it was.
        assertEquals(before + 1, trackers.size());
        login.dismiss();
        TestWorld.settle();
        assertEquals(before, trackers.size());
    }

    @Test
    public void userRecordReadAndSavedBackKeepsItsAppUserFlag() {
        // Only isAppUser is seeded, so the copy can carry it only if both reading into User and
        // writing User back keep that key.
        TestWorld.db().child("users/dana/isAppUser").setValue(true);
        TestWorld.db().child("users/dana").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // setValue serializes the User object back, so users/copy holds whatever fields
                // User kept.
                TestWorld.db().child("users/copy").setValue(snapshot.getValue(User.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestWorld.settle();
        assertEquals(true, TestWorld.read("users/copy/isAppUser"));
    }

    @Test
    public void registeredReporterHasItsPhotoAndCanBeDeleted() {
        String uid = uid();
        // Before registering, the anonymous reporter has no photo URL.
        assertNull(VelvatraSDK.GetCurrentUserPhotoUrl(host));
        VelvatraSDK.RegisterUser(host, "Dana", "https://img.example/dana.png");
        TestWorld.settle();
        assertEquals("https://img.example/dana.png", VelvatraSDK.GetCurrentUserPhotoUrl(host));
        Map<?, ?> reporter = (Map<?, ?>) TestWorld.read("reporters/" + uid);
        assertEquals("Dana", reporter.get("displayName"));
        assertEquals("registeredReporter", reporter.get("loginProvider"));
        assertEquals(false, reporter.get("isAnonymous"));
        assertEquals(true, TestWorld.read("affiliates/aff-local/reporters/" + uid));

        // A location entry is planted for the reporter so the test can show that DeleteReporter
        // removes the geofire node as well as reporters/uid.
        TestWorld.db().child("geofire/" + uid + "/g").setValue("sv8wx");
        VelvatraSDK.DeleteReporter(host);
        TestWorld.settle();
        assertNull(TestWorld.read("reporters/" + uid));
        assertNull(TestWorld.read("geofire/" + uid));
    }
}
