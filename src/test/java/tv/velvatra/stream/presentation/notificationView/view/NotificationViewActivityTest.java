/*
 * Covers the notifications screen that the map opens for a result. notify() writes notification
 * records under the current reporter, and the map's icon starts NotificationViewActivity. tap()
 * then clicks a row and feeds the screen's result code and intent back to the map through
 * receiveResult. Tests check row order and unread tint, the reset of the unread counter on open,
 * relative age labels, the map's handling of events missing from or outside its list, and that a
 * payment_request row starts SupportForPaymentActivity. Each test starts from a freshly reset,
 * seeded world with the map set up in @Before.
 */
package tv.velvatra.stream.presentation.notificationView.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.SupportForPaymentActivity;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.R;
import tv.velvatra.stream.presentation.map.view.MapsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A8: the notifications screen, opened from the map and returning its event to it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationViewActivityTest {

    private MapsActivity map;
    private String uid;

    @Before
    public void openTheMap() {
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        Intent launch = TestWorld.app().getPackageManager().getLaunchIntentForPackage(TestWorld.app().getPackageName());
        map = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        TestWorld.settle();
        uid = FirebaseUtil.getInstance(map).GetCurrentReporterUid();
    }

    /**
     * Writes one whole notification record under reporters/<uid>/notifications/<key>, stamped with
     * the current time and an empty img.
     */
    private void notify(String key, String title, String type, String eventId, boolean unread) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("title", title);
        notification.put("content", "About %" + title + "%");
        notification.put("eventId", eventId);
        notification.put("type", type);
        notification.put("timestamp", System.currentTimeMillis());
        notification.put("unread", unread);
        notification.put("img", "");
        TestWorld.db().child("reporters/" + uid + "/notifications/" + key).setValue(notification);
        TestWorld.settle();
    }

    /** Opens the screen from the map's icon, taps a row and hands the result back to the map. */
    private NotificationViewActivity tap(int row) {
        map.findViewById(R.id.notificationViewIcon).performClick();
        IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        // The map must start the screen for a result with exactly this request code.
        assertEquals(177, request.requestCode);
        NotificationViewActivity screen = Robolectric.buildActivity(NotificationViewActivity.class, request.intent).setup().get();
        TestWorld.settle();
        RecyclerView list = screen.findViewById(R.id.notificationList);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestWorld.settle();
        // The two activities are built separately, so the screen's result code and intent are
        // handed to the map explicitly; the map's result handling runs from this call.
        shadowOf(map).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestWorld.settle();
        return screen;
    }

    private String chatEventName() {
        return ((TextView) map.findViewById(R.id.chatEventName)).getText().toString();
    }

    @Test
    public void newestFirstUnreadMarkedAndATapOpensItsEventChat() {
        notify("n1", "Fire update", "invite", "evt-market-fire", false);
        notify("n2", "Rescue update", "invite", "evt-beach-rescue", true);
        // The counter is set to 1 so that opening the screen can be seen to bring it back to 0.
        TestWorld.db().child("reporters/" + uid + "/unreadNotifications").setValue(1);
        TestWorld.settle();
        map.findViewById(R.id.notificationViewIcon).performClick();
        NotificationViewActivity screen = Robolectric.buildActivity(NotificationViewActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        TestWorld.settle();
        // Opening the screen reset the stored counter, read back as the Long 0.
        assertEquals(0L, TestWorld.read("reporters/" + uid + "/unreadNotifications"));
        RecyclerView list = screen.findViewById(R.id.notificationList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the unread n2 with the tinted background; the read n1 is plain white.
        assertRow(list, 0, "Rescue update", 0xFFE5F5FF);
        assertRow(list, 1, "Fire update", 0xFFFFFFFF);

        tap(0);
        // Tapping the unread row marks it read, and the map then opens that event's chat, shown by
        // the chat header's event name.
        assertEquals(false, TestWorld.read("reporters/" + uid + "/notifications/n2/unread"));
        assertEquals("Beach rescue", chatEventName());
    }

    @Test
    public void eachRowSaysHowOldItIs() {
        notify("n1", "Fire update", "invite", "evt-market-fire", false);
        notify("n2", "Rescue update", "invite", "evt-beach-rescue", false);
        String notifications = "reporters/" + uid + "/notifications/";
        // Backdated by 25 hours and 4 days, so the 4-day record reads Few days ago and the 25-hour
        // one A day ago.
        TestWorld.db().child(notifications + "n1/timestamp").setValue(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        TestWorld.db().child(notifications + "n2/timestamp").setValue(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        TestWorld.settle();
        map.findViewById(R.id.notificationViewIcon).performClick();
        NotificationViewActivity screen = Robolectric.buildActivity(NotificationViewActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        TestWorld.settle();
        RecyclerView list = screen.findViewById(R.id.notificationList);
        assertEquals("Few days ago", date(list, 0));
        assertEquals("A day ago", date(list, 1));
    }

    /**
     * Reads the age label of a row that already has a view holder.
     */
    private static String date(RecyclerView list, int row) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(R.id.notificationDate)).getText().toString();
    }

    /**
     * Checks a row's title and the solid colour of its itemContainer background; the background
     * must be a ColorDrawable or the cast fails.
     */
    private static void assertRow(RecyclerView list, int row, String title, int background) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(title, ((TextView) item.findViewById(R.id.notificationTitleTxt)).getText().toString());
        assertEquals(background, ((ColorDrawable) item.findViewById(R.id.itemContainer).getBackground()).getColor());
    }

    @Test
    public void anEventOutsideTheListIsReadOnceOrReportedMissing() {
        notify("n1", "Concert", "invite", "evt-haifa-concert", true);
        notify("n2", "Gone", "invite", "evt-gone", true);
        // Collects the text of every snackbar added under rootLayout; added children without a
        // snackbar_text view contribute nothing.
        final StringBuilder snackbars = new StringBuilder();
        ((ViewGroup) map.findViewById(R.id.rootLayout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                snackbars.append(text == null ? "" : text.getText());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The first row's event cannot be found, so the only text collected is the event_not_exist
        // message.
        tap(0);
        assertEquals(map.getString(R.string.event_not_exist), snackbars.toString());

        // The other row's event still has its chat opened on the map, named Haifa concert.
        tap(1);
        assertEquals("Haifa concert", chatEventName());
    }

    @Test
    public void aPaymentRequestOpensThePaymentScreen() {
        // A payment_request with an empty eventId; the start of SupportForPaymentActivity is read
        // from the application's shadow, not the map's.
        notify("n1", "Payment", "payment_request", "", true);
        tap(0);
        assertEquals(SupportForPaymentActivity.class.getName(),
                shadowOf(TestWorld.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
