/*
 * Tests the map screen's jobs: event chat, creating events, broadcasting from the camera, uploads
 * with progress and cancelling, and chat badges. @Before resets the seed, places the fix and
 * points velvatra.s3.dir at a temp folder, but launching is left to each test. Helpers tap list
 * rows by text, flatten visible TextView text, pump the main looper until a condition holds, and
 * drive uploads by hand through UploadVideoActivity and UploadingService. Assertions read the
 * database through TestWorld.read and check visibility, snackbar text and started intents.
 */
package tv.velvatra.stream.presentation.map.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.CameraActivity;
import tv.velvatra.lib.UploadVideoActivity;
import tv.velvatra.lib.services.UploadingService;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.repository.map.IMapsRepositoryCallBack;
import tv.velvatra.stream.repository.providers.DatabaseProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen's jobs: event chat, create event, broadcast, upload, new-message badges. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by launch(), so every helper that uses it needs launch() to have run first.
     */
    private MapsActivity activity;

    @Before
    public void world() throws IOException {
        TestWorld.reset(TestWorld.SEED);
        TestWorld.locateAt(TestWorld.LAT, TestWorld.LNG);
        System.setProperty("velvatra.s3.dir", tmp.newFolder("s3").getPath());
    }

    @After
    public void clear() {
        System.clearProperty("velvatra.s3.dir");
    }

    private void launch() {
        Intent launch = TestWorld.app().getPackageManager().getLaunchIntentForPackage(TestWorld.app().getPackageName());
        activity = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        TestWorld.settle();
    }

    private String uid() {
        return FirebaseUtil.getInstance(TestWorld.app()).GetCurrentReporterUid();
    }

    /** Taps the list row that shows the given event name. */
    private void open(String name) {
        RecyclerView list = activity.findViewById(R.id.eventList);
        // Only laid-out rows are searched, and the first row whose text contains the name as a
        // substring is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                TestWorld.settle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Each TextView checks only its own visibility, not its ancestors', and adds a '|' even when
     * empty. A row with title "Nationwide drill" and two empty visible TextViews gives "Nationwide
     * drill||".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Runs the main looper one task at a time until the condition holds. */
    private static void until(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The deadline is 10 s of wall-clock time. Running one task per loop re-checks the
        // condition between tasks, which catches short-lived states such as the front progress
        // showing only briefly.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                SystemClock.sleep(5);
            } else {
                main.runOneTask();
            }
        }
    }

    /**
     * Taps upload, picks the video in the picker and starts the upload service it asks for, without
     * running the main looper (the copy is fast: the test steps through its events).
     */
    private ServiceController<UploadingService> upload(File video) {
        click(R.id.uploadBtn);
        TestWorld.settle();
        UploadVideoActivity picker = Robolectric.buildActivity(UploadVideoActivity.class,
                shadowOf(TestWorld.app()).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        TestWorld.settle();
        // The service is built without an intent; onStartCommand receives the newest
        // UploadingService intent from the started list.
        ServiceController<UploadingService> service = Robolectric.buildService(UploadingService.class).create();
        service.get().onStartCommand(uploadingService(), 0, 1);
        return service;
    }

    /** The latest intent started for UploadingService. */
    private static Intent uploadingService() {
        List<Intent> started = shadowOf(TestWorld.app()).getAllStartedServices();
        // The started list keeps every intent started so far, so it is scanned from newest to
        // oldest for the latest UploadingService match.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (UploadingService.class.getName().equals(started.get(i).getComponent().getClassName())) {
                return started.get(i);
            }
        }
        throw new AssertionError("UploadingService not started");
    }

    /** Three chunks of the S3 stand-in: three progress steps. */
    private File video() throws IOException {
        File video = tmp.newFile("clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 600 × 1024 = 614400 zero bytes.
            out.write(new byte[600 * 1024]);
        }
        return video;
    }

    private boolean uploading() {
        return activity.findViewById(R.id.uploadingProgressWrapper).getVisibility() == View.VISIBLE;
    }

    private String snackbar() {
        return ((TextView) activity.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void chatShowsTheReportersThreadAndSendsMessages() {
        launch();
        open("Market fire");
        assertEquals("Market fire", ((TextView) activity.findViewById(R.id.chatEventName)).getText().toString());
        EditText field = activity.findViewById(R.id.newMessageTxt);
        field.setText("Smoke over the market");
        click(R.id.sendMessage);
        TestWorld.settle();
        String thread = "events/evt-market-fire/messages/" + uid();
        // After one send the thread has two children; one of them is unreadMessages, read below.
        assertEquals(2, ((Map<?, ?>) TestWorld.read(thread)).size());
        RecyclerView chat = activity.findViewById(R.id.chatMessagesList);
        assertEquals(1, chat.getAdapter().getItemCount());
        assertTrue(text(chat).contains("Smoke over the market"));

        // The second tap adds nothing: the thread still has two children and unreadMessages stays
        // 1.
        click(R.id.sendMessage);
        TestWorld.settle();
        assertEquals(1L, TestWorld.read(thread + "/unreadMessages"));
        assertEquals(2, ((Map<?, ?>) TestWorld.read(thread)).size());

        // another event's chat: a new message in the thread opened before leaves it alone
        activity.onBackPressed();
        TestWorld.settle();
        open("Beach rescue");
        TestWorld.post(thread, "Fire is out");
        // The post goes to the thread opened earlier, so the open chat's list stays empty. Only a
        // post to the current event's thread reaches it.
        assertEquals(0, chat.getAdapter().getItemCount());
        TestWorld.post("events/evt-beach-rescue/messages/" + uid(), "Swimmer found");
        assertEquals(1, chat.getAdapter().getItemCount());
        assertTrue(text(chat).contains("Swimmer found"));
    }

    @Test
    public void broadcastingOpensTheCameraInsideTheRadiusOnly() {
        launch();
        open("Market fire");
        click(R.id.startBroadcastingBtn);
        TestWorld.settle();
        Intent camera = shadowOf(TestWorld.app()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera intent carries the event id under the event_id string resource as its key.
        assertEquals("evt-market-fire", camera.getStringExtra(activity.getString(R.string.event_id)));

        activity.onBackPressed();
        TestWorld.settle();
        open("Beach rescue");
        click(R.id.startBroadcastingBtn);
        // Outside the radius the snackbar shows cant_start_broadcast and no activity is started.
        assertEquals(activity.getString(R.string.cant_start_broadcast), snackbar());
        assertNull(shadowOf(TestWorld.app()).getNextStartedActivity());
    }

    /** Creates an event from the map; returns its stored record after checking its links. */
    private Map<?, ?> create(String name, int visibility) {
        // create takes the visibility button's id, types the name, and then scans the reporter's
        // events for one with that name. It fails if none is stored.
        click(R.id.addEventBtn);
        TestWorld.settle();
        click(visibility);
        ((EditText) activity.findViewById(R.id.eventNameEdit)).setText(name);
        click(R.id.createEventBtn);
        TestWorld.settle();
        for (Object id : ((Map<?, ?>) TestWorld.read("reporters/" + uid() + "/events")).keySet()) {
            Map<?, ?> event = (Map<?, ?>) TestWorld.read("events/" + id);
            if (name.equals(event.get("name"))) {
                assertEquals("aff-local", event.get("affiliateId"));
                assertEquals(true, TestWorld.read("affiliates/aff-local/events/" + id));
                assertNotNull(TestWorld.read("geofireActiveEvents/" + id));
                assertEquals(name, ((TextView) activity.findViewById(R.id.chatEventName)).getText().toString());
                activity.onBackPressed();
                TestWorld.settle();
                return event;
            }
        }
        throw new AssertionError(name + " not stored");
    }

    private GoogleMap map() {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestWorld.settle();
        return map[0];
    }

    @Test
    public void createdEventsAreStoredUnderTheInitAffiliateAndTheirChatOpens() {
        launch();
        click(R.id.addEventBtn);
        TestWorld.settle();
        // a tap on the draft event's marker leaves the creator open
        GoogleMap map = map();
        assertTrue(map.clickMarker(map.getMarkers().get(0)));
        TestWorld.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.createEventBtn).getVisibility());
        click(R.id.createEventBtn);
        // An empty name gives the event_name_required snackbar and stores nothing.
        assertEquals(activity.getString(R.string.event_name_required), snackbar());
        activity.onBackPressed();
        TestWorld.settle();

        assertEquals(false, create("Road works", R.id.publicEventBtn).get("isPrivate"));
        assertEquals(true, create("Staff briefing", R.id.privateEventBtn).get("isPrivate"));
    }

    @Test
    public void withoutAnAffiliateNoEventIsCreated() {
        // an empty database: init finds no affiliate for the app's code
        TestWorld.reset(null);
        launch();
        click(R.id.addEventBtn);
        TestWorld.settle();
        ((EditText) activity.findViewById(R.id.eventNameEdit)).setText("Road works");
        click(R.id.createEventBtn);
        // Without an affiliate the snackbar reads cant_get_your_location, and no event is linked
        // to the reporter.
        assertEquals(activity.getString(R.string.cant_get_your_location), snackbar());
        TestWorld.settle();
        assertNull(TestWorld.read("reporters/" + uid() + "/events"));
    }

    @Test
    public void newMessageMovesItsEventToTheTopWithABadge() {
        launch();
        RecyclerView list = activity.findViewById(R.id.eventList);
        // The second row is taken, and its event id is chosen by its text: Market fire if shown,
        // otherwise Beach rescue.
        String last = text(list.getChildAt(1));
        String id = last.contains("Market fire") ? "evt-market-fire" : "evt-beach-rescue";
        // The stored value is a two-entry JSON array, which the badge shows as "2" once the
        // broadcast names this event.
        activity.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE).edit()
                .putString("NOTIFICATION_CHAT_MSG" + id, "[\"a\",\"b\"]").commit();
        activity.sendBroadcast(new Intent("VELVATRA_CHAT_NEW_MSG_ADDED").putExtra("EVENT_ID", id));
        TestWorld.settle();
        View top = list.getChildAt(0);
        // The row's title is the first '|'-separated field of its text.
        assertEquals(last.split("\\|")[0], ((TextView) top.findViewById(R.id.eventTitle)).getText().toString());
        TextView badge = top.findViewById(R.id.chatBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        top.performClick();
        TestWorld.settle();
        activity.onBackPressed();
        TestWorld.settle();
        // Opening the chat and going back hides the badge again.
        assertEquals(View.GONE, ((View) list.getChildAt(0).findViewById(R.id.chatBadge)).getVisibility());
    }

    @Test
    public void aGlobalEventWithoutAPlaceShowsNoPlaceInItsRow() {
        launch();
        RecyclerView list = activity.findViewById(R.id.eventList);
        // The event has name, affiliate and flags but no place. Linking it under globalEvents
        // makes it listed, and it becomes the top row.
        Map<String, Object> event = new HashMap<>();
        event.put("name", "Nationwide drill");
        event.put("affiliateId", "aff-local");
        event.put("isActive", true);
        event.put("isGlobal", true);
        TestWorld.db().child("events/evt-drill").setValue(event);
        TestWorld.db().child("affiliates/aff-local/globalEvents/evt-drill").setValue(true);
        TestWorld.settle();
        // the top row showed another event before
        assertEquals("Nationwide drill||", text(list.getChildAt(0)));
    }

    @Test
    public void aRerunEventQueryReportsEachChangeOnce() {
        launch();
        final List<String> reported = new ArrayList<>();
        // The proxy records names only from onGetActiveEventSuccess and returns null from every
        // call.
        IMapsRepositoryCallBack callBack = (IMapsRepositoryCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMapsRepositoryCallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGetActiveEventSuccess")) {
                        reported.add(((Event) args[0]).getName());
                    }
                    return null;
                });
        // as the map does on each resume
        DatabaseProvider provider = new DatabaseProvider(TestWorld.app());
        // The query runs twice, like two resumes. After clearing, one rename must be reported
        // exactly once, which fails if both runs still listen.
        for (int i = 0; i < 2; i++) {
            provider.getGeofireActiveEvents(null, new LatLng(TestWorld.LAT, TestWorld.LNG), "aff-local", callBack);
            TestWorld.settle();
        }
        reported.clear();
        TestWorld.db().child("events/evt-market-fire/name").setValue("Market fire out");
        TestWorld.settle();
        assertEquals(Collections.singletonList("Market fire out"), reported);
    }

    @Test
    public void uploadShowsProgressInAndOutsideTheChatThenAddsTheBroadcast() throws IOException {
        launch();
        open("Market fire");
        upload(video());
        // Progress must first show inside the chat. After going back, the front wrapper must
        // become visible and then be gone once settled, with exactly one broadcast linked back to
        // the event.
        until(this::uploading);
        activity.onBackPressed();
        View front = activity.findViewById(R.id.frontUploadingProgressWrapper);
        until(() -> front.getVisibility() == View.VISIBLE);
        TestWorld.settle();
        assertEquals(View.GONE, front.getVisibility());
        Map<?, ?> broadcasts = (Map<?, ?>) TestWorld.read("events/evt-market-fire/broadcasts");
        assertEquals(1, broadcasts.size());
        String id = (String) broadcasts.keySet().iterator().next();
        assertEquals("evt-market-fire", TestWorld.read("broadcasts/" + id + "/eventId"));
    }

    @Test
    public void anUploadThatFailsHidesTheProgressAndSaysSo() throws IOException {
        launch();
        open("Market fire");
        File video = video();
        upload(video);
        // the picked video is gone before the copy starts
        assertTrue(video.delete());
        TestWorld.settle();
        // Once settled, the progress is hidden and the upload_failed snackbar is shown.
        assertTrue(!uploading());
        assertEquals(activity.getString(R.string.upload_failed), snackbar());
    }

    @Test
    public void tappingTheProgressCancelsTheUploadAndALaterUploadShowsProgressAgain() throws IOException {
        launch();
        open("Market fire");
        File video = video();
        ServiceController<UploadingService> service = upload(video);
        until(this::uploading);
        click(R.id.uploadingProgressWrapper);
        // Tapping the progress opens a dialog whose disagreeBtn reads "Cancel uploading". Tapping
        // it hides both the progress and the dialog at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView cancel = dialog.findViewById(R.id.disagreeBtn);
        assertEquals("Cancel uploading", cancel.getText().toString());
        cancel.performClick();
        assertTrue(!uploading() && !dialog.isShowing());
        TestWorld.settle();
        // The cancel goes out as an activity intent with the cancel_uploading extra. The picker
        // built from it queues a service intent, which the test hands to the running service as
        // start id 2.
        Intent canceling = shadowOf(TestWorld.app()).getNextStartedActivity();
        assertTrue(canceling.getBooleanExtra(activity.getString(R.string.cancel_uploading), false));
        Robolectric.buildActivity(UploadVideoActivity.class, canceling).setup();
        service.withIntent(uploadingService()).startCommand(0, 2);
        TestWorld.settle();
        assertTrue(!uploading());

        // The same file is uploaded again, and the progress must show once more after the cancel.
        upload(video);
        until(this::uploading);
    }
}
