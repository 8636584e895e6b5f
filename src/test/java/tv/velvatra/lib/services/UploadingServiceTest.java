/*
 * Exercises the device-video upload path under Robolectric. Each test calls the SDK upload entry
 * with an event id and a callback that only records what it hears. It then drives the
 * UploadVideoActivity picker to return a chosen file, and builds and starts UploadingService from
 * the intent that was queued. The shared heard list is what the tests poll to wait for success,
 * cancellation or error. A fresh temporary folder is set as velvatra.s3.dir before the host starts
 * and cleared afterwards, so the success test can measure the stored object on disk.
 */
package tv.velvatra.lib.services;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.velvatra.TestWorld;
import tv.velvatra.lib.R;
import tv.velvatra.lib.UploadVideoActivity;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.IUploadCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L9: a video picked on the device is uploaded to the event; a running upload can be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class UploadingServiceTest {

    /**
     * The rule gives each test a fresh root that is deleted afterwards; the s3 folder and every
     * video live under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Its path is published as velvatra.s3.dir, and the success test reads the uploaded object
     * back from it by key.
     */
    private File s3;
    private Activity host;
    /**
     * Callback events in arrival order: progress as "N%" strings, then "success", "canceled" or
     * "error". The order matters because the success test checks the entry before last.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void world() throws IOException {
        TestWorld.reset(TestWorld.SEED);
        s3 = tmp.newFolder("s3");
        // The property is set before host() and before any service start, so code that reads it
        // during the test already sees this folder.
        System.setProperty("velvatra.s3.dir", s3.getPath());
        host = TestWorld.host();
    }

    @After
    public void clear() {
        // Clearing it stops the folder path from leaking into later test classes run in the same
        // JVM, where this folder no longer exists.
        System.clearProperty("velvatra.s3.dir");
    }

    /** Starts an upload as a host does and picks the video; returns the service it started. */
    private ServiceController<UploadingService> upload(File video) {
        // Each callback method appends exactly one token, so tests can assert both presence and
        // order.
        VelvatraSDK.UploadVideoFromDevice(host, "evt-market-fire", new IUploadCallback() {
            @Override
            public void onUploadProgress(int progress) {
                heard.add(progress + "%");
            }

            @Override
            public void onUploadSuccess() {
                heard.add("success");
            }

            @Override
            public void onUploadCanceled() {
                heard.add("canceled");
            }

            @Override
            public void onError(String message) {
                heard.add("error");
            }
        }, "tv.velvatra.lib");
        ShadowApplication app = shadowOf(TestWorld.app());
        // The SDK call starts the picker activity, not the service; building it from the queued
        // intent and running setup makes it ask for a content pick.
        Activity picker = Robolectric.buildActivity(UploadVideoActivity.class, app.getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning RESULT_OK with a file URI plays the user's choice of the video.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The service start may follow asynchronous work, so settle up to 20 rounds and stop as
        // soon as a started service is queued.
        for (int i = 0; i < 20 && app.peekNextStartedService() == null; i++) {
            TestWorld.settle();
        }
        Intent start = app.getNextStartedService();
        // Robolectric does not run started services by itself, so the service is built from the
        // queued intent and onStartCommand is called directly with the same extras.
        ServiceController<UploadingService> service = Robolectric.buildService(UploadingService.class, start).create();
        service.get().onStartCommand(start, 0, 1);
        return service;
    }

    private void await(String event) {
        for (int i = 0; i < 20 && !heard.contains(event); i++) {
            TestWorld.settle();
        }
        assertTrue(heard.toString(), heard.contains(event));
    }

    @Test
    public void pickedVideoIsUploadedAsABroadcastOfTheEvent() throws Exception {
        File video = tmp.newFile("clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Writes 600 × 1024 = 614400 zero bytes; only the length matters, and it is compared
            // with the stored object at the end.
            out.write(new byte[600 * 1024]);
        }
        UploadingService service = upload(video).get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Set<String> progress = new LinkedHashSet<>();
        // While the main looper is idle, work from elsewhere must post to it, so the loop sleeps 5
        // ms; otherwise it runs one task. It gives up after 2000 rounds.
        for (int i = 0; i < 2000 && !heard.contains("success"); i++) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            // Sampling the foreground notification after every single task catches intermediate
            // titles that one check at the end would miss. The LinkedHashSet keeps first-seen
            // order without duplicates.
            Notification shown = shadowOf(service).getLastForegroundNotification();
            if (shown != null) {
                progress.add(shown.extras.getString(Notification.EXTRA_TITLE));
            }
        }
        TestWorld.settle();
        assertTrue(progress.toString(), progress.contains("0%") && progress.contains("100%"));
        // heard ends with the last progress report and then "success", so the entry before last
        // must be "100%".
        assertEquals("100%", heard.get(heard.size() - 2));
        Map<?, ?> broadcasts = (Map<?, ?>) TestWorld.read("broadcasts");
        // The first key under broadcasts is taken as the id of the uploaded broadcast.
        String id = (String) broadcasts.keySet().iterator().next();
        Map<?, ?> broadcast = (Map<?, ?>) broadcasts.get(id);
        assertEquals(true, broadcast.get("uploaded"));
        assertEquals(true, broadcast.get("isOver"));
        assertEquals(true, TestWorld.read("events/evt-market-fire/broadcasts/" + id + "/isOver"));
        // The object key is bucket/folder/uploads/<broadcastId>.mp4 resolved under the s3 folder;
        // an equal length shows the whole file was stored.
        String key = host.getString(R.string.velvatra_my_bucket) + "/" + host.getString(R.string.velvatra_upload_folder) + "/uploads/" + id + ".mp4";
        assertEquals(video.length(), new File(s3, key).length());

        List<Notification> shown = shadowOf(TestWorld.app().getSystemService(android.app.NotificationManager.class)).getAllNotifications();
        // The newest notification posted through NotificationManager carries the completion title,
        // which differs from the progress titles sampled above.
        assertEquals("Uploading completed successfully", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cancelStopsTheRunningUpload() throws Exception {
        final File video = new File(tmp.getRoot(), "live.mp4");
        // A named pipe (mkfifo, which needs a Unix-like host) blocks reads until a writer opens
        // and closes it, so the upload cannot finish before the cancel arrives.
        assertEquals(0, new ProcessBuilder("mkfifo", video.getPath()).start().waitFor());
        ServiceController<UploadingService> service = upload(video);
        TestWorld.settle();

        // The cancel request also goes through UploadVideoActivity. The test creates that activity
        // from the started intent, then hands the next queued service intent to the same
        // controller as start id 2.
        VelvatraSDK.CancelUploading(host);
        Robolectric.buildActivity(UploadVideoActivity.class, shadowOf(TestWorld.app()).getNextStartedActivity()).create();
        service.withIntent(shadowOf(TestWorld.app()).getNextStartedService()).startCommand(0, 2);
        // The video's data ends only now (a pipe), so the upload was still running when cancelled.
        Thread writer = new Thread(() -> {
            try {
                new FileOutputStream(video).close();
            } catch (IOException ignored) {
            }
        });
        // Opening a FIFO for writing blocks until a reader has it open, and closing it at once
        // gives the reader end-of-file. As a daemon, a writer stuck in open cannot keep the JVM
        // alive, and join waits at most 5 s.
        writer.setDaemon(true);
        writer.start();
        writer.join(5000);
        // await settles up to 20 rounds and then fails with the heard list as its message.
        await("canceled");
        assertFalse(heard.contains("success"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void failedUploadEndsTheServiceAndItsProgressNotification() throws Exception {
        // a folder can't be read as a video
        UploadingService service = upload(tmp.newFolder("clip.mp4")).get();
        await("error");
        // On error the service must both leave the foreground, removing its progress notification,
        // and stop itself.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
