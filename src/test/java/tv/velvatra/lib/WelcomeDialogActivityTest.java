/*
 * Opens the invite landing screen with the same intent an invite notification fires, then checks
 * its content and its buttons. Setup posts the demo notifications, takes the first one, and uses
 * the last intent in its pending intent's saved stack as the tap. The screen must show the event
 * name, address, message and welcome text. Each of the three buttons must finish the screen and
 * start its own activity carrying the event id.
 */
package tv.velvatra.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tv.velvatra.TestWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L14: the invite landing, opened by tapping an invite notification. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDialogActivityTest {

    private Intent tap;

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
        Activity host = TestWorld.host();
        VelvatraSDK.DisplayDemoNotifications(host);
        Notification invite = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // An activity pending intent can carry a stack of intents; the last one is the screen the
        // user lands on, and the earlier ones form the back stack.
        Intent[] stack = shadowOf(invite.contentIntent).getSavedIntents();
        tap = stack[stack.length - 1];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteShowsTheEventAndTheWelcomeAndEachButtonOpensItsScreen() {
        Activity welcome = Robolectric.buildActivity(WelcomeDialogActivity.class, tap).setup().get();
        TestWorld.settle();
        assertEquals("Forest Fire!", text(welcome, R.id.eventNameTxt));
        assertEquals("Jerusalem, Yafo st 6,Israel", text(welcome, R.id.eventLocationTxt));
        assertTrue(text(welcome, R.id.eventMessageTxt).startsWith("There is a big forest fire"));
        assertEquals("Welcome to Local News reporters", text(welcome, R.id.welcomeMessageTxt));

        int[] buttons = {R.id.openChatBtn, R.id.uploadVideoBtn, R.id.startBroadcastingBtn};
        Class<?>[] opens = {ChatActivity.class, UploadVideoActivity.class, CameraActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh screen is built for each button because every click finishes the screen it
            // was made on.
            welcome = Robolectric.buildActivity(WelcomeDialogActivity.class, tap).setup().get();
            welcome.findViewById(buttons[i]).performClick();
            TestWorld.settle();
            assertTrue(welcome.isFinishing());
            Intent opened = shadowOf(TestWorld.app()).getNextStartedActivity();
            assertEquals(opens[i].getName(), opened.getComponent().getClassName());
            assertEquals("-KusByaIYLtcFdKDqWHI", opened.getStringExtra(welcome.getString(R.string.event_id)));
        }
    }
}
