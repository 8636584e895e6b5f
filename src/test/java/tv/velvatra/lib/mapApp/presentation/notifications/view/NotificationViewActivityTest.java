/*
 * Robolectric tests drive the notifications screen end to end. Each test seeds one unread
 * notification for the current reporter, opens the map, checks the badge and taps the bell, then
 * builds the screen from the intent the map started for a result. Tests then tap a row or write
 * more notifications and check database flags, row text, and what the map or app starts in
 * response. Every click or database write is followed by TestWorld.settle() before assertions, so
 * pending work has run. The map and the started intent stay in fields so a test can hand the
 * screen's result back to the map.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.R;
import tv.velvatra.lib.SupportForPaymentActivity;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.open;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.rows;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.snackbar;
import static tv.velvatra.lib.mapApp.presentation.map.view.MapsActivityTest.uid;

/** The library map's notifications screen, opened from the map's bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationViewActivityTest {

    /**
     * Set by bell(); the map that launched the screen, kept to check its badge and to receive the
     * screen's result.
     */
    private MapsActivity map;
    /**
     * The request intent the map started; receiveResult needs it to match the map's pending
     * request.
     */
    private Intent started;

    @Before
    public void world() {
        // A fixed seed gives each test the same database and ids, and the fixed location is where
        // the map opens.
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
    }

    /** Opens the map with one unread notification and taps the bell. */
    private NotificationViewActivity bell(String type, String eventId) {
        TestWorld.host();
        Map<String, Object> note = new HashMap<>();
        note.put("type", type);
        note.put("eventId", eventId);
        note.put("title", "Go live");
        note.put("content", "Your editor asks for footage");
        note.put("timestamp", System.currentTimeMillis());
        note.put("unread", true);
        // Stored under the current reporter's uid with key n1; the counter set to 1 is what makes
        // the map show the badge checked below.
        TestWorld.db().child("reporters/" + uid() + "/notifications/n1").setValue(note);
        TestWorld.db().child("reporters/" + uid() + "/unreadNotifications").setValue(1);
        map = open();
        // The badge must be visible before the tap, so the later GONE check proves that opening
        // the screen cleared it.
        assertEquals(View.VISIBLE, map.findViewById(R.id.notificationBadgeTxt).getVisibility());
        map.findViewById(R.id.notificationViewIcon).performClick();
        TestWorld.settle();
        // The shadow records the start instead of running it, so the screen is built by hand from
        // the recorded intent.
        started = shadowOf(map).getNextStartedActivityForResult().intent;
        NotificationViewActivity screen = Robolectric.buildActivity(NotificationViewActivity.class, started).setup().get();
        // A second settle lets the new screen load the notifications from the database before the
        // caller inspects the list.
        TestWorld.settle();
        return screen;
    }

    private static void tapFirst(NotificationViewActivity screen) {
        RecyclerView list = screen.findViewById(R.id.notificationList);
        // Position 0 must already be bound; with the single seeded notification it is n1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestWorld.settle();
    }

    @Test
    public void notificationIsMarkedReadAndOpensItsEventOnTheMap() {
        NotificationViewActivity screen = bell("invite", "evt-haifa-concert");
        // Opening the screen alone resets the counter and hides the badge, before any row is
        // tapped.
        assertEquals(0L, TestWorld.read("reporters/" + uid() + "/unreadNotifications"));
        assertEquals(View.GONE, map.findViewById(R.id.notificationBadgeTxt).getVisibility());
        // With rows present the empty-list message is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.noNotificationsTxt).getVisibility());
        assertTrue(rows(screen.findViewById(R.id.notificationList)).contains("Go live"));

        tapFirst(screen);
        // The tap clears only this notification's unread flag and finishes the screen.
        assertEquals(false, TestWorld.read("reporters/" + uid() + "/notifications/n1/unread"));
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver results between activities, so the screen's result intent
        // is passed to the map by hand.
        shadowOf(map).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        TestWorld.settle();
        // The returned event id makes the map open that event, whose seeded name is "Haifa
        // concert".
        assertEquals("Haifa concert", ((TextView) map.findViewById(R.id.chatEventName)).getText().toString());

        // A result naming an event id absent from the database must show the event-not-exist
        // snackbar instead.
        Intent gone = new Intent().putExtra(map.getString(R.string.event_id), "evt-gone");
        shadowOf(map).receiveResult(started, Activity.RESULT_OK, gone);
        // Runs the queued main-thread work so the snackbar is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(map.getString(R.string.event_not_exist), snackbar(map));
    }

    @Test
    public void notificationsOfADayAndOfDaysAgoShowTheirAge() {
        NotificationViewActivity screen = bell("invite", "evt-haifa-concert");
        Map<String, Object> note = new HashMap<>();
        note.put("title", "Yesterday");
        // 30 hours ago is expected to read "A day ago", and 4 days ago "Few days ago"; the same
        // map is reused for n3 after n2 is already written.
        note.put("timestamp", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(30));
        TestWorld.db().child("reporters/" + uid() + "/notifications/n2").setValue(note);
        note.put("title", "This week");
        note.put("timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        TestWorld.db().child("reporters/" + uid() + "/notifications/n3").setValue(note);
        TestWorld.settle();
        String shown = rows(screen.findViewById(R.id.notificationList));
        // The joined row text is the assertion message, so a failure prints every row.
        assertTrue(shown, shown.contains("Yesterday||A day ago|") && shown.contains("This week||Few days ago|"));
    }

    @Test
    public void paymentRequestOpensThePaymentScreen() {
        // A payment_request notification with an empty event id still opens the payment screen.
        tapFirst(bell("payment_request", ""));
        // The payment screen's start is looked up on the application's shadow, not on the
        // notifications screen's.
        Intent payment = shadowOf(TestWorld.app()).getNextStartedActivity();
        assertEquals(SupportForPaymentActivity.class.getName(), payment.getComponent().getClassName());
    }
}
