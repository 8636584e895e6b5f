package tv.velvatra.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.PrefsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L7: the events list near the stored location and an event's chat sheet. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Activity host;

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        host = TestWorld.host();
        // the next fix after init reaches the SDK's location request
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        TestWorld.settle();
    }

    /** Opens the ChatActivity the SDK call started; returns its sheet. */
    private static View sheet() {
        Intent intent = next();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestWorld.settle();
        return chat.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
    }

    private static Intent next() {
        return shadowOf(TestWorld.app()).getNextStartedActivity();
    }

    @Test
    public void nearbyEventsAreListedAndAnEventsChatSendsMessages() {
        PrefsProvider stored = new PrefsProvider(host);
        assertEquals("Near 32.0853, 34.7818", stored.getLocationName());
        assertEquals(TestWorld.LAT, stored.getLocationLat(), 1e-4);
        VelvatraSDK.ShowEventList(host, null);
        View sheet = sheet();
        RecyclerView list = sheet.findViewById(R.id.eventList);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Market fire".equals(((TextView) row.findViewById(R.id.eventTitle)).getText().toString())) {
                row.performClick();
            }
        }
        assertEquals("Carmel Market, Tel Aviv", ((TextView) sheet.findViewById(R.id.chatEventLocation)).getText().toString());

        EditText text = sheet.findViewById(R.id.newMessageTxt);
        text.setText(" ");
        sheet.findViewById(R.id.sendMessage).performClick();
        text.setText("Smoke over the stalls");
        sheet.findViewById(R.id.sendMessage).performClick();
        TestWorld.settle();
        String uid = FirebaseUtil.getInstance(host).GetCurrentReporterUid();
        Map<?, ?> messages = (Map<?, ?>) TestWorld.read("events/evt-market-fire/messages/" + uid);
        assertEquals(2, messages.size());
        assertEquals(1L, messages.get("unreadMessages"));
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.chatMessagesList)).getAdapter().getItemCount());
    }

    @Test
    public void demoChatOpensTheSeedsDemoEventWithUploadAndBroadcasting() {
        VelvatraSDK.StartDemoChat(host);
        View sheet = sheet();
        assertEquals("Forest Fire!", ((TextView) sheet.findViewById(R.id.chatEventName)).getText().toString());
        View upload = sheet.findViewById(R.id.uploadBtn);
        upload.performClick();
        assertFalse(upload.isEnabled());
        Intent pick = next();
        assertEquals(UploadVideoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("-KusByaIYLtcFdKDqWHI", pick.getStringExtra(host.getString(R.string.event_id)));

        sheet.findViewById(R.id.startBroadcastingBtn).performClick();
        TestWorld.settle();
        assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
        TestWorld.db().child("events/-KusByaIYLtcFdKDqWHI").removeValue();
        sheet.findViewById(R.id.startBroadcastingBtn).performClick();
        TestWorld.settle();
        assertTrue(ShadowToast.showedToast(host.getString(R.string.event_not_exist)));
    }
}
