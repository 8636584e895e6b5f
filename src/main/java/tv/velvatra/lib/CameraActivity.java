/*
 * Adds broadcast bookkeeping to the base camera screen, kept in broadcastId and two flags.
 * startBroadcast picks a fresh id and server, and the first running status creates the record and
 * starts the blacklist, event-active and bandwidth listeners. The stop paths then drop the id
 * through forgetClosedBroadcast. While the upload speed test runs, a handler polls its status and
 * keeps a spinner up until the test finishes. The lifecycle methods stop the polling, drop the id
 * and unregister the bitrate listener.
 */
package tv.velvatra.lib;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import tv.velvatra.lib.DatabaseTypes.StreamingServer;
import tv.velvatra.lib.MonitorNetwork.ListenToABRChanges;
import tv.velvatra.lib.MonitorNetwork.UploadBandwidthSampler;
import tv.velvatra.lib.SpeedTest.UploadSpeedTestTask;
import tv.velvatra.lib.util.ActivityManager;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Live broadcast to the event in the "event_id" extra. Each broadcast gets a new id; once it
 * runs, its record is created, the bandwidth sampled for the bitrate, and it is stopped when it
 * is blacklisted or the event ends. Stopping closes the record and ends the stream after
 * STARTSTOP_DELAY_TIME.
 */
public class CameraActivity extends CameraActivityBase {
    private static final long SPEED_TEST_CHECK_TIME = 500; // ms

    // Whether the current broadcastId has a record
    private boolean isBroadcastCreated = false;
    private final Handler speedTestHandler = new Handler();

    /**
     * Re-posts itself every SPEED_TEST_CHECK_TIME while the test is running. The first time it
     * finds any other status, it marks the test over, hides the spinner and stops re-posting.
     */
    private final Runnable speedTestCheck = new Runnable() {
        @Override
        public void run() {
            if (UploadSpeedTestTask.GetStatus() == UploadSpeedTestTask.STATUS.RUNNING) {
                speedTestHandler.postDelayed(this, SPEED_TEST_CHECK_TIME);
            } else {
                isSpeedTestOver = true;
                hideSpeedTestSpinner();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        context = this;
        eventId = getIntent().getStringExtra(getString(R.string.event_id));
        // Server settings for the broadcast config
        FirebaseUtil.getInstance(this).GetRemoteConfigToSP();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.getInstance().setCameraActivityRunning(true);

        if (!isSpeedTestOver && UploadSpeedTestTask.GetStatus() == UploadSpeedTestTask.STATUS.RUNNING) {
            showSpeedTestSpinner();
            speedTestHandler.postDelayed(speedTestCheck, SPEED_TEST_CHECK_TIME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after the base onPause. It keeps the id only for an aborted broadcast that the
        // delayed stop task still has to mark over.
        forgetClosedBroadcast();
        speedTestHandler.removeCallbacks(speedTestCheck);
        ActivityManager.getInstance().setCameraActivityRunning(false);
    }

    @Override
    protected void onDestroy() {
        // abrHandler is null until onBroadcastRunning creates it, so a screen that never broadcast
        // skips this.
        if (abrHandler != null)
            ConnectionClassManager.getInstance().remove(abrHandler);
        super.onDestroy();
    }

    @Override
    protected void initUIControls() {
        mBtnBroadcast = findViewById(R.id.ic_broadcast);
        mBtnSwitchCamera = findViewById(R.id.ic_switch_camera);
        mBtnTorch = findViewById(R.id.ic_torch);
        mTimerView = findViewById(R.id.timerView);
        speedTestProgressWrapper = findViewById(R.id.speedTestProgressWrapper);
        speedTestProgressGif = findViewById(R.id.speedTestProgressGif);
        determinateProgressWrapper = findViewById(R.id.determinateProgressWrapper);
        determinateProgress = findViewById(R.id.determinateProgress);
        super.initUIControls();
    }

    @Override
    protected WZStreamingError startBroadcast() {
        // Each attempt gets a fresh id and has both flags reset, so nothing from an earlier
        // broadcast on this screen carries over.
        broadcastId = FirebaseUtil.getInstance(this).GetBroadcastId();
        isBroadcastCreated = false;
        isBroadcastAborted = false;

        getBroadcastConfig().setStreamName(broadcastId);
        // The speed-tested server, whose viewing address the record gets
        StreamingServer server = UploadSpeedTestTask.getCurrentServer();
        if (server != null && server.getStreamingServer() != null)
            getBroadcastConfig().setHostAddress(server.getStreamingServer());

        WZStreamingError error = super.startBroadcast();
        // A failed start clears the id, so onWZStatus creates no record and endBroadcast takes the
        // plain base path.
        if (error != null)
            broadcastId = null;
        return error;
    }

    // The stop button: the delayed stop that closes the records
    @Override
    protected void endBroadcast() {
        // With both ids, the stop closes the records after the delay. With either id missing there
        // is no record, so only the stream is ended.
        if (broadcastId != null && eventId != null) {
            setBroadcastIsOverWithDelay(broadcastId, eventId);
            forgetClosedBroadcast();
        } else
            super.endBroadcast();
    }

    @Override
    public void onWZStatus(final WZStatus goCoderStatus) {
        // A running status may arrive more than once, and the isBroadcastCreated check lets only
        // the first one create the record. That work is moved onto the UI thread.
        if (goCoderStatus.isRunning()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (broadcastId != null && !isBroadcastCreated)
                        onBroadcastRunning();
                }
            });
        }
        super.onWZStatus(goCoderStatus);
    }

    @Override
    public void onWZError(WZStatus goCoderStatus) {
        // A broadcast that never ran has no record to close.
        if (!isBroadcastCreated)
            broadcastId = null;
        // Until forgetClosedBroadcast below runs, the id of a broadcast that did run is still set
        // while the base error handling runs.
        super.onWZError(goCoderStatus);
        forgetClosedBroadcast();
    }

    /**
     * Drops the id of a broadcast whose records were closed, so that leaving the screen closes
     * them only once. An abort before the broadcast was added to its event keeps the id: the
     * delayed task of CameraActivityBase.handleStartStop marks it over.
     */
    private void forgetClosedBroadcast() {
        if (!isBroadcastAborted)
            broadcastId = null;
    }

    private void onBroadcastRunning() {
        // The flag is set before any database call, so a second running status posted in the
        // meantime does not create a second record.
        isBroadcastCreated = true;
        FirebaseUtil firebaseUtil = FirebaseUtil.getInstance(this);
        firebaseUtil.CreateBroadcast(eventId, broadcastId, getBroadcastConfig(),
                firebaseUtil.GetCurrentReporterName(), firebaseUtil.GetCurrentUserPhotoUrl(), firebaseUtil.GetLocationName());

        broadcastBlacklistListener = firebaseUtil.BroadcastListener(broadcastId, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Boolean.TRUE.equals treats a missing or non-boolean flag as not blacklisted.
                if (Boolean.TRUE.equals(dataSnapshot.child("blacklisted").getValue()))
                    stopBroadcast(getString(R.string.broadcast_blacklisted));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        eventOverListener = firebaseUtil.EventListener(eventId, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This is the inverse test: a missing or null isActive also counts as not active
                // and stops the broadcast.
                if (!Boolean.TRUE.equals(dataSnapshot.child("isActive").getValue()))
                    stopBroadcast(getString(R.string.event_not_active));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // The samples feed ConnectionClassManager, whose quality changes reach the
        // ListenToABRChanges created below and set the video bitrate.
        UploadBandwidthSampler.getInstance().startSampling();
        abrHandler = new ListenToABRChanges(this, broadcastId, getBroadcastConfig(), new Runnable() {
            @Override
            public void run() {
                // Passes true as waitForBroadcastToStop, then hides the determinate spinner.
                endBroadcast(true);
                hideProgressDeterminateSpinner();
            }
        });
    }

    private void stopBroadcast(String reason) {
        // Once forgetClosedBroadcast has cleared the id, a later blacklist or event change does
        // nothing, so the records are closed only once.
        if (broadcastId != null) {
            mStatusView.setErrorMessage(reason);
            setBroadcastIsOverWithDelay(broadcastId, eventId);
            forgetClosedBroadcast();
        }
    }

    public void onSwitchCamera(View v) {
        mWZCameraView.switchCamera();
        syncUIControlState();
    }

    public void onToggleTorch(View v) {
        WZCamera camera = mWZCameraView.getCamera();
        // With no camera, both the torch and the button stay unchanged. Otherwise the button shows
        // the torch state read back from the camera after the toggle.
        if (camera != null) {
            camera.setTorchOn(!camera.isTorchOn());
            mBtnTorch.setState(camera.isTorchOn());
        }
    }
}
