/*
 * Covers start-up through MapsActivity's launch: anonymous sign-in and the affiliate link, the
 * consent dialog, the toast for a wrong code, the nearby event list and map markers, and how the
 * reporter's location is stored. Each test resets the world to the seed, often places the device
 * fix first, and launches through the manifest's launcher intent. Results are then read back from
 * FirebaseUtil, the SDK getters, TestWorld.read, shadow dialogs and toasts, and the event list.
 */
package tv.velvatra.stream;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.presentation.map.view.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1/L1 start and SDK init, A2 nearby events, L2 background location reporting. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
    }

    private MapsActivity launch() {
        Intent launch = TestWorld.app().getPackageManager().getLaunchIntentForPackage(TestWorld.app().getPackageName());
        // This fails early if the manifest's launcher is not MapsActivity.
        assertEquals(MapsActivity.class.getName(), launch.getComponent().getClassName());
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        TestWorld.settle();
        return activity;
    }

    /**
     * Reads the consent flag from the SDK's preferences file; a missing key counts as not agreed.
     */
    private static boolean gdpr(Context context) {
        return context.getSharedPreferences(FirebaseUtil.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.is_gdpr_agree), false);
    }

    @Test
    public void startSignsInAnonymouslyAndRegistersTheReporterWithTheAffiliate() {
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        launch();
        FirebaseUser user = FirebaseUtil.getInstance(TestWorld.app()).GetCurrentUser();
        assertTrue(user.isAnonymous());
        assertEquals("aff-local", VelvatraSDK.getAffiliateId());
        assertEquals("Local News", VelvatraSDK.getAffiliateName());
        // The reporter record stored at start holds the anonymous flag, an FCM token and the
        // affiliate found by init.
        Map<?, ?> reporter = (Map<?, ?>) TestWorld.read("reporters/" + user.getUid());
        assertEquals(true, reporter.get("isAnonymous"));
        assertNotNull(reporter.get("FCMToken"));
        assertEquals("aff-local", reporter.get("currentAffiliateId"));
    }

    @Test
    public void consentDialogShowsUntilAgreed() {
        MapsActivity activity = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.findViewById(R.id.disagreeBtn).performClick();
        // Disagreeing leaves the flag false. The next init therefore shows a new dialog instance,
        // and after agreeing a further init shows none, so the latest dialog stays the second.
        assertFalse(gdpr(activity));

        VelvatraSDK.init(activity, "YOUR_PROJECT_NAME", "YOUR_API_KEY", false);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        second.findViewById(R.id.agreeBtn).performClick();
        TestWorld.settle();
        assertTrue(gdpr(activity));

        VelvatraSDK.init(activity, "YOUR_PROJECT_NAME", "YOUR_API_KEY", false);
        assertTrue(ShadowDialog.getLatestDialog() == second);
    }

    @Test
    public void unknownSignUpCodeShowsTheWrongCodeToast() {
        MapsActivity activity = launch();
        VelvatraSDK.init(activity, "NO_SUCH_CODE", "YOUR_API_KEY", true);
        TestWorld.settle();
        // The text is compared character for character, so the message must stay exactly as the
        // app shows it.
        assertEquals("The singUp code is wrong or affiliate not recognized", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsWithin20KmAreListedAndMarked() {
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        MapsActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.eventList);
        // the private one of the affiliate that init found among them
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = texts(list);
        assertTrue(shown, shown.contains("Market fire") && shown.contains("Beach rescue") && shown.contains("Newsroom training"));
        // This seeded event lies beyond 20 km of the fix, so it is left out.
        assertFalse(shown.contains("Haifa concert"));
        // The one-element array lets the lambda store the count. The getMapAsync callback runs
        // during the following settle.
        final int[] markers = {0};
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> markers[0] = map.getMarkers().size());
        TestWorld.settle();
        assertTrue(markers[0] > 0);
    }

    @Test
    public void theAffiliatesGlobalEventsAreListedWherever() {
        // Written before launch, so the first query already sees the far event as one of the
        // affiliate's global events.
        TestWorld.db().child("affiliates/aff-local/globalEvents/evt-haifa-concert").setValue(true);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        MapsActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.eventList);
        // the three within 20 km and the far global one
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void noEventNearbyShowsTheEmptyText() {
        // No seeded event lies within 20 km of this fix, as the empty list shows.
        TestWorld.locateAt(31.25, 34.79);
        MapsActivity activity = launch();
        TextView looking = activity.findViewById(R.id.lookingEventsTxt);
        assertEquals(activity.getString(R.string.no_near_events), looking.getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.eventList)).getAdapter().getItemCount());
    }

    @Test
    public void reporterLocationIsStoredAndFollowsLaterFixes() {
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        launch();
        // A fresh fix after launch; its latitude must then appear in the stored location.
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        TestWorld.settle();
        String uid = FirebaseUtil.getInstance(TestWorld.app()).GetCurrentReporterUid();
        // The geofire "l" entry is a [lat, lng] list, so index 0 is the latitude.
        assertEquals(TestWorld.LAT, (Double) ((List<?>) TestWorld.read("geofire/" + uid + "/l")).get(0), 1e-6);

        // The main looper clock moves on 2 s before the new fix, so timed work due in that window
        // runs first. The later fix at 32.1 must then replace the stored latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestWorld.locateAt(32.1, 34.8);
        TestWorld.settle();
        assertEquals(32.1, (Double) ((List<?>) TestWorld.read("geofire/" + uid + "/l")).get(0), 1e-6);
    }

    /**
     * Only laid-out children are walked, so just the rows on screen count. Every TextView's text
     * is joined with '|'.
     */
    private static String texts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            collect(holder.itemView, out);
        }
        return out.toString();
    }

    /**
     * Unlike describe in StartApp, this walk does not check visibility.
     */
    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
