/*
 * Tests hand data messages straight to EventNotificationService.onMessageReceived, as FCM would,
 * then check the notifications posted, the intent each tap opens, shared preferences, database
 * writes and broadcasts. The data keys select the kind: an invite carries eventId and eventName, a
 * payment request carries action=payment_request, and a chat message carries isChatMessage=true.
 * Chat messages for one event are expected to stack into one notification with a stored history
 * until ChatActivity is open for that event; after that nothing is posted, but a broadcast still
 * goes out.
 */
package tv.velvatra.lib.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.ChatActivity;
import tv.velvatra.lib.R;
import tv.velvatra.lib.SupportForPaymentActivity;
import tv.velvatra.lib.util.ActivityManager;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L3: push messages as FCM delivers them to the service. */
@RunWith(RobolectricTestRunner.class)
public class EventNotificationServiceTest {

    /**
     * The host context resolves strings and system services.
     */
    private Activity host;
    /**
     * The shadow of this manager lists every notification posted.
     */
    private NotificationManager manager;
    /**
     * The FirebaseUtil preferences file where invited events and chat history are stored.
     */
    private SharedPreferences prefs;

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
        host = TestWorld.host();
        manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = host.getSharedPreferences(FirebaseUtil.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Delivers a data message; pairs are key, value, key, value... */
    private static void push(String... pairs) {
        // Keys and values alternate; an odd count throws at pairs[i + 1], and a repeated key keeps
        // its last value.
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        // Each call creates a new service and hands it one message addressed to "to"; the settle
        // lets its database writes finish.
        Robolectric.buildService(EventNotificationService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("to").setData(data).build());
        TestWorld.settle();
    }

    /** The intent a tap on the notification opens (the last of its task stack). */
    private static Intent tap(Notification notification) {
        // The content intent may hold a task stack of intents; the last is the screen the tap
        // shows.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    private List<Notification> shown() {
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void inviteIsNotifiedAndSavedAndOnlyAPrivateEventJoinsTheReporter() {
        push("message", "come film", "eventId", "evt-newsroom-training", "eventName", "newsroom training", "location", "Ramat Aviv");
        push("message", "smoke seen", "eventId", "evt-market-fire", "eventName", "market fire", "location", "Carmel Market");
        assertEquals(2, shown().size());
        // The title is the eventName with its first letter capitalised, so "newsroom training"
        // becomes "Newsroom training".
        assertEquals("Newsroom training", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // each invite opens its own event
        assertEquals("evt-newsroom-training", tap(shown().get(0)).getStringExtra(host.getString(R.string.event_id)));
        // Every invited event id, the second one included, is added to the stored invited set.
        assertTrue(prefs.getStringSet(host.getString(R.string.invited_events_list), null).contains("evt-market-fire"));
        String uid = FirebaseUtil.getInstance(host).GetCurrentReporterUid();
        // The seeded newsroom training event is added under privateEvents, while market fire is
        // not.
        assertEquals(true, TestWorld.read("reporters/" + uid + "/privateEvents/evt-newsroom-training"));
        assertNull(TestWorld.read("reporters/" + uid + "/privateEvents/evt-market-fire"));
    }

    @Test
    public void paymentRequestTapOpensThePaymentScreenWithItsMessage() {
        // The action key selects the payment flow; the other keys are sent as well.
        push("action", "payment_request", "title", "payment", "message", "we owe you", "eventId", "e", "eventName", "n", "location", "l");
        Intent tap = tap(shown().get(0));
        assertEquals(SupportForPaymentActivity.class.getName(), tap.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SupportForPaymentActivity.class, tap).setup().get();
        // The message travels through the tap intent to the payment screen's text.
        assertEquals("we owe you", ((TextView) screen.findViewById(R.id.paymentRequestTxt)).getText().toString());
    }

    @Test
    public void chatMessagesShareOneNotificationUntilThatChatIsOpen() {
        push("isChatMessage", "true", "eventId", "evt-market-fire", "title", "Market fire", "message", "first");
        push("isChatMessage", "true", "eventId", "evt-market-fire", "title", "Market fire", "message", "second");
        assertEquals(1, shown().size());
        // The expanded view is inflated against the host to read its text: both messages joined,
        // each followed by a newline.
        View big = shown().get(0).bigContentView.apply(host, null);
        assertEquals("first\nsecond\n", ((TextView) big.findViewById(R.id.text)).getText().toString());
        // The history is stored as a JSON array under the prefix plus the event id.
        assertEquals("[\"first\",\"second\"]", prefs.getString("NOTIFICATION_CHAT_MSG" + "evt-market-fire", null));
        // Each chat message also broadcasts its event id.
        Intent added = shadowOf(TestWorld.app()).getBroadcastIntents().get(0);
        assertEquals("VELVATRA_CHAT_NEW_MSG_ADDED", added.getAction());
        assertEquals("evt-market-fire", added.getStringExtra("EVENT_ID"));

        Intent tap = tap(shown().get(0));
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(ChatActivity.class, tap).setup();
        TestWorld.settle();
        // Opening ChatActivity clears the stored history and marks that chat as running.
        assertNull(prefs.getString("NOTIFICATION_CHAT_MSG" + "evt-market-fire", null));
        assertTrue(ActivityManager.getInstance().isChatActivityRunningWithChat("evt-market-fire"));
        // Clears earlier posts so the next check sees only what the third message posts.
        manager.cancelAll();
        push("isChatMessage", "true", "eventId", "evt-market-fire", "title", "Market fire", "message", "third");
        assertEquals(0, shown().size());
        // Three broadcasts, one per message, including the third that posted no notification.
        assertEquals(3, shadowOf(TestWorld.app()).getBroadcastIntents().size());
    }

    @Test
    public void anOpenChatWhoseIdHoldsRegexCharactersIsStillTheSameChat() {
        // An id with +, ( and ) must still match the running chat literally, so no notification is
        // posted.
        ActivityManager.getInstance().setChatActivityRunningWithChat("fire+(2)");
        push("isChatMessage", "true", "eventId", "fire+(2)", "title", "Fire", "message", "first");
        assertEquals(0, shown().size());
    }
}
