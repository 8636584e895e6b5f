package tv.velvatra.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.DatabaseTypes.Broadcast;
import tv.velvatra.lib.SpeedTest.UploadSpeedTestTask;
import tv.velvatra.lib.util.ActivityManager;
import tv.velvatra.lib.util.FirebaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L8: StartBroadcasting, the refused licence, and the broadcast records behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private static final String EVENT = "evt-market-fire";
    private final int[] errors = {0};
    private ActivityController<CameraActivity> screen;

    @Before
    public void world() {
        TestWorld.reset(TestWorld.SEED);
    }

    @After
    public void leave() {
        if (screen != null)
            screen.pause().stop().destroy();
        screen = null;
    }

    // TestWorld.settle would let the 5 s delays pass: these helpers keep Robolectric's clock still.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static Object now(String path) {
        return now(path, Object.class);
    }

    private static Object now(String path, final Class<?> type) {
        final Object[] value = {"no answer"};
        TestWorld.db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private Intent startBroadcasting(String eventId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VelvatraSDK.StartBroadcasting(host, eventId, () -> errors[0]++);
        idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private CameraActivity open() throws InterruptedException {
        Intent camera = startBroadcasting(EVENT);
        while (UploadSpeedTestTask.GetStatus() == UploadSpeedTestTask.STATUS.RUNNING) {
            Thread.sleep(20);
            idle();
        }
        screen = Robolectric.buildActivity(CameraActivity.class, camera).setup();
        idle();
        return screen.get();
    }

    /** What the SDK does once a started broadcast reaches the server. */
    private static void goLive(CameraActivity activity, String broadcastId) {
        activity.broadcastId = broadcastId;
        WZStatus status = activity.getBroadcast().getStatus();
        status.setState(3);
        activity.onWZStatus(status);
        idle();
    }

    private static String status(CameraActivity activity) {
        return ((TextView) activity.findViewById(R.id.statusView)).getText().toString();
    }

    private static boolean queued(String broadcastId) {
        Map<?, ?> tasks = (Map<?, ?>) now("queues/handelEndedBroadcast/tasks");
        for (Object task : tasks.values()) {
            if (broadcastId.equals(((Map<?, ?>) task).get("broadcastId")) && EVENT.equals(((Map<?, ?>) task).get("eventId")))
                return true;
        }
        return false;
    }

    @Test
    public void startBroadcastingOpensTheCameraForTheEventAndReportsMissingIds() {
        Intent camera = startBroadcasting(EVENT);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(EVENT, camera.getStringExtra("event_id"));
        assertEquals(0, errors[0]);

        startBroadcasting("evt-unknown");
        assertEquals(1, errors[0]);
        assertNull(startBroadcasting(""));
        assertEquals(2, errors[0]);
    }

    @Test
    public void refusedLicenceIsShownAndNothingStartsWhileTheScreenStaysUp() throws InterruptedException {
        CameraActivity activity = open();
        String refused = WowzaGoCoder.getLastError().getErrorDescription();
        assertEquals(refused, status(activity));
        assertTrue(ActivityManager.getInstance().isCameraActivityRunning());

        activity.findViewById(R.id.ic_broadcast).performClick();
        idle();
        assertEquals(refused, status(activity));
        assertNull(now("broadcasts"));
        // onSettings opens ConfigPrefsActivity only with an initialised SDK
        activity.findViewById(R.id.ic_settings).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        leave();
        assertFalse(ActivityManager.getInstance().isCameraActivityRunning());
    }

    @Test
    public void runningBroadcastIsRecordedAddedToTheEventAfterTheDelayAndStopClosesIt() throws InterruptedException {
        CameraActivity activity = open();
        goLive(activity, "bid-1");
        Map<?, ?> record = (Map<?, ?>) now("broadcasts/bid-1");
        assertEquals(EVENT, record.get("eventId"));
        assertEquals(false, record.get("isOver"));
        assertNull(now("events/" + EVENT + "/broadcasts/bid-1"));
        waitSeconds(5);
        assertEquals(true, now("events/" + EVENT + "/broadcasts/bid-1"));

        activity.findViewById(R.id.ic_broadcast).performClick();
        idle();
        assertEquals(false, now("broadcasts/bid-1/isOver"));
        waitSeconds(5);
        assertEquals(true, now("broadcasts/bid-1/isOver"));
        assertEquals(true, now("events/" + EVENT + "/broadcasts/bid-1/isOver"));
        assertTrue(queued("bid-1"));
        assertTrue(activity.getBroadcast().getStatus().isIdle());
    }

    @Test
    public void recordedBroadcastReadsBackAndIsMarkedOverByItsIdAlone() throws InterruptedException {
        goLive(open(), "bid-read");
        FirebaseUtil.getInstance(TestWorld.app()).SetBroadcastIsOver("bid-read", true);
        Broadcast record = (Broadcast) now("broadcasts/bid-read", Broadcast.class);
        assertEquals(EVENT, record.getEventId());
        assertTrue(record.getIsOver());
        assertEquals(Long.class, record.getTimestamp().getClass());
        assertNull(now("broadcast"));
    }

    @Test
    public void leavingTheScreenMarksTheBroadcastOverAndAnEarlyLeaveKeepsItOffTheEvent() throws InterruptedException {
        goLive(open(), "bid-early");
        leave();
        waitSeconds(5);
        assertEquals(true, now("broadcasts/bid-early/isOver"));
        assertNull(now("events/" + EVENT + "/broadcasts/bid-early"));
        assertTrue(queued("bid-early"));

        goLive(open(), "bid-late");
        waitSeconds(5);
        leave();
        assertEquals(true, now("broadcasts/bid-late/isOver"));
        assertEquals(true, now("events/" + EVENT + "/broadcasts/bid-late/isOver"));
        assertTrue(queued("bid-late"));
    }

    @Test
    public void blacklistingOrTheEventsEndStopsTheBroadcast() throws InterruptedException {
        CameraActivity activity = open();
        goLive(activity, "bid-blocked");
        TestWorld.db().child("broadcasts/bid-blocked/blacklisted").setValue(true);
        idle();
        assertEquals(activity.getString(R.string.broadcast_blacklisted), status(activity));
        waitSeconds(5);
        assertEquals(true, now("broadcasts/bid-blocked/isOver"));
        leave();

        activity = open();
        goLive(activity, "bid-ended");
        TestWorld.db().child("events/" + EVENT + "/isActive").setValue(false);
        idle();
        assertEquals(activity.getString(R.string.event_not_active), status(activity));
        waitSeconds(5);
        assertEquals(true, now("broadcasts/bid-ended/isOver"));
    }

    /** The device has sent 125 bytes a millisecond: 1000 kbit/s. */
    @Implements(TrafficStats.class)
    public static class Uploading {
        @Implementation
        protected static long getUidTxBytes(int uid) {
            return SystemClock.elapsedRealtime() * 125;
        }
    }

    @Test
    @Config(shadows = Uploading.class)
    public void bandwidthSamplesStoreTheConnectionQualityAndSetTheBitrate() throws InterruptedException {
        CameraActivity activity = open();
        goLive(activity, "bid-abr");
        for (int second = 0; second < 8; second++) {
            waitSeconds(1);
            Thread.sleep(50);
        }
        idle();
        assertEquals("GOOD", now("broadcasts/bid-abr/connectionQuality"));
        assertEquals(1000, activity.getBroadcastConfig().getVideoBitRate());
    }
}
