package tv.velvatra.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    private ActivityController<ChatActivity> chat;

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
    private View sheet() {
        Intent intent = next();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        TestWorld.settle();
        return dialog().getView();
    }

    private DialogFragment dialog() {
        return (DialogFragment) chat.get().getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    /** Taps the listed event with this title. */
    private static void open(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.eventTitle)).getText().toString())) {
                row.performClick();
            }
        }
        TestWorld.settle();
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
        open(list, "Market fire");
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
        // a picked video that can't be read fails the upload, and the button lets the user retry
        Activity picker = Robolectric.buildActivity(UploadVideoActivity.class, pick).setup().get();
        Intent get = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/clip.mp4")));
        TestWorld.settle();
        assertTrue(upload.isEnabled());

        sheet.findViewById(R.id.startBroadcastingBtn).performClick();
        TestWorld.settle();
        assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
        TestWorld.db().child("events/-KusByaIYLtcFdKDqWHI").removeValue();
        sheet.findViewById(R.id.startBroadcastingBtn).performClick();
        TestWorld.settle();
        assertTrue(ShadowToast.showedToast(host.getString(R.string.event_not_exist)));
    }

    @Test
    public void recreatedScreenShowsItsOneSheetAgain() {
        VelvatraSDK.ShowEventList(host, null);
        sheet();
        chat.recreate();
        TestWorld.settle();
        assertEquals(1, chat.get().getSupportFragmentManager().getFragments().size());
        assertTrue(dialog().getDialog().isShowing());
        assertEquals(3, ((RecyclerView) dialog().getView().findViewById(R.id.eventList)).getAdapter().getItemCount());
    }

    @Test
    public void cancelledSheetNoLongerFollowsTheAreaOrTheOpenChat() {
        VelvatraSDK.ShowEventList(host, null);
        View sheet = sheet();
        RecyclerView list = sheet.findViewById(R.id.eventList);
        for (int i = 0; i < 2; i++) {
            open(list, "Market fire");
            sheet.findViewById(R.id.closeChat).performClick();
            TestWorld.settle();
        }
        open(list, "Market fire");
        RecyclerView messages = sheet.findViewById(R.id.chatMessagesList);
        int before = messages.getAdapter().getItemCount();

        dialog().getDialog().cancel();
        TestWorld.settle();
        TestWorld.db().child("geofireActiveEvents/evt-beach-rescue").removeValue();
        TestWorld.post("events/evt-market-fire/messages/" + FirebaseUtil.getInstance(host).GetCurrentReporterUid(), "late");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(before, messages.getAdapter().getItemCount());
    }
}
