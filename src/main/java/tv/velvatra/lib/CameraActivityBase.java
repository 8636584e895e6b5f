/*
 * Runs the camera preview and the lifecycle of a live GoCoder broadcast, and mirrors each start
 * and stop into Firebase broadcast and event records. onResume builds UI references and binds
 * camera and microphone to the broadcast config the first time it can, then starts or resumes the
 * preview. Every SDK status report goes through handleStartStop on the main thread, which sets or
 * clears the keep-screen-on flag, resyncs the controls and, after a fixed delay, registers the
 * broadcast with its event. The flags isBroadcastAdded and isBroadcastAborted are shared by that
 * delayed task and setBroadcastIsOver, so a stream that ends before its delayed registration is
 * marked over instead of added. Firebase writes happen only while both broadcastId and eventId are
 * non-null.
 */
package tv.velvatra.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.firebase.database.ValueEventListener;
import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.encoder.WZEncoderAPI;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.graphics.WZColor;
import com.lanteza.gocoder.sdk.api.h264.WZProfileLevel;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import tv.velvatra.lib.DatabaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.MonitorNetwork.ListenToABRChanges;
import tv.velvatra.lib.MonitorNetwork.UploadBandwidthSampler;
import tv.velvatra.lib.config.ConfigPrefs;
import tv.velvatra.lib.config.ConfigPrefsActivity;
import tv.velvatra.lib.ui.MultiStateButton;
import tv.velvatra.lib.ui.StatusView;
import tv.velvatra.lib.ui.TimerView;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * The three preview callbacks, registered in initUIControls, do nothing here, so subclasses can
 * override them.
 */
public abstract class CameraActivityBase extends GoCoderSDKActivityBase implements WZCameraView.PreviewStatusListener {
    private final static String TAG = CameraActivityBase.class.getSimpleName();
    /**
     * Keys of the Firebase broadcast and event records; setBroadcastIsOver does nothing until both
     * are set.
     */
    String broadcastId;
    String eventId;
    /**
     * When set, the delayed stop hands shutdown to this handler through signalVideoShutdown
     * instead of calling endBroadcast itself.
     */
    ListenToABRChanges abrHandler;
    /**
     * Firebase listeners that are removed when the broadcast is marked over; setBroadcastIsOver
     * skips any that is null.
     */
    ValueEventListener broadcastBlacklistListener;
    ValueEventListener eventOverListener;

    /**
     * Used three ways: the delay before a started broadcast is registered, the delay before a
     * delayed stop runs, and the maximum of the determinate bar, which advances in 100 ms steps
     * (50 steps to reach 5000).
     */
    final int STARTSTOP_DELAY_TIME = 5000; // in ms
    /**
     * Set true by both stop paths, but reset to false by every later status report in
     * handleStartStop.
     */
    protected boolean streamEnded = false;

    // UI Controls
    protected MultiStateButton      mBtnBroadcast       = null;
    protected MultiStateButton      mBtnSettings        = null;
    protected StatusView            mStatusView         = null;
    protected TimerView             mTimerView;
    protected MultiStateButton      mBtnSwitchCamera;
    protected MultiStateButton      mBtnTorch;
    protected WZCameraView          mWZCameraView       = null;
    protected WZAudioDevice         mWZAudioDevice      = null;
    protected RelativeLayout        speedTestProgressWrapper;
    protected ImageView             speedTestProgressGif;
    protected RelativeLayout        determinateProgressWrapper;
    protected ProgressBar           determinateProgress;

    /**
     * Guards that make onResume run each initializer only until it has completed once.
     */
    private   boolean               mDevicesInitialized = false;
    private   boolean               mUIInitialized      = false;
    protected boolean               isSpeedTestOver     = false;
    protected boolean               isBroadcastAborted  = false;
    /**
     * True once the delayed registration task has run, and cleared on a status with state code 4
     * or in the abort branch of setBroadcastIsOver.
     */
    protected boolean               isBroadcastAdded    = false;
    boolean                         isDeterminateProgressOnDisplay = false;
    boolean                         isSpeedTestProgressOnDisplay = false;
    Context                         context;
    /**
     * Milliseconds of the stop countdown, 0 to STARTSTOP_DELAY_TIME; written by the countdown
     * thread and reset only by hideProgressDeterminateSpinner.
     */
    private                         int determinateProgressStatus = 0;
    /**
     * Single-thread scheduler; within this class its only use is shutdown on a status with state
     * code 4.
     */
    final ScheduledExecutorService  ses = Executors.newSingleThreadScheduledExecutor();

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onResume()
    {
        super.onResume();

        // UI setup runs first because initGoCoderDevices reads mWZCameraView and mStatusView.
        if (!mUIInitialized)
            initUIControls();

        if (!mDevicesInitialized)
            initGoCoderDevices();

        // Without the SDK or permissions the preview is left as it is, but the controls are still
        // synced below.
        if (sGoCoderSDK != null && mPermissionsGranted)
        {
            // Associate the WZCameraView defined in the U/I layout with the corresponding class member
            mWZCameraView.setCameraConfig(getBroadcastConfig());
            mWZCameraView.setFrameSize(LocalWowzaConfig.VIDEO_WIDTH, LocalWowzaConfig.VIDEO_HEIGHT);
            mWZCameraView.setScaleMode(1);
            mWZCameraView.setVideoBackgroundColor(WZColor.DARKGREY);
            // Start the camera preview display
            if (mWZBroadcastConfig.isVideoEnabled())
            {
                // A preview paused earlier is resumed rather than restarted.
                if (mWZCameraView.isPreviewPaused())
                    mWZCameraView.onResume();
                else
                    mWZCameraView.startPreview();
            }
            else
            {
                // With video off the last frame is cleared and the preview stopped, leaving an
                // audio-only broadcast.
                mWZCameraView.clearView();
                mWZCameraView.stopPreview();
            }
        }

        // Update the UI controls
        final WZBroadcast goCoderBroadcaster = getBroadcast();
        // Syncs buttons to the live status so a stream still running after returning shows as
        // running.
        syncUIControlState(goCoderBroadcaster.getStatus());
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (mWZCameraView != null)
        {
            // Leaving the screen marks the current broadcast over in Firebase whenever both ids
            // are set.
            if (broadcastId != null && eventId != null) {
                setBroadcastIsOver(broadcastId, eventId);
            }

            mWZCameraView.stopPreview();
            hideSpeedTestSpinner();
            hideProgressDeterminateSpinner();
        }
    }

    /*
     * onWZStatus() callback methods
     */
    // This callback is used to receive status update notifications for a broadcast session
    @Override
    public void onWZStatus(WZStatus goCoderStatus)
    {
        super.onWZStatus(goCoderStatus);

        // A successful status transition has been reported by the GoCoder SDK
        handleStartStop(goCoderStatus, broadcastId);
    }

    /**
     * Posts to the main looper so the window flags and views are always touched on the UI thread,
     * whichever thread reports the status.
     */
    private void handleStartStop(final WZStatus goCoderStatus, final String currentBroadcastId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (goCoderStatus.isRunning())
                {
                    // If the status is "running", keep the screen on
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // On running, the current broadcast config is saved into the default shared
                    // preferences.
                    ConfigPrefs.storeAutoCompleteHostConfig(PreferenceManager.getDefaultSharedPreferences(CameraActivityBase.this), mWZBroadcastConfig);
                }
                else
                if (goCoderStatus.isIdle())
                {
                    // If the status is "idle", clear the screen-on flag
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Re-enable  the UI controls
                    syncUIControlState();
                }

                if (mStatusView != null)
                {
                    mStatusView.setStatus(goCoderStatus);
                }

                syncUIControlState(goCoderStatus);

                streamEnded = false;

                // Only an error-free report with state code 3 schedules registration. If
                // setBroadcastIsOver runs during the 5000 ms wait while isBroadcastAdded is still
                // false, it sets isBroadcastAborted, and this task then writes isOver true instead
                // of adding the broadcast to the event.
                if (goCoderStatus.getLastError() == null && goCoderStatus.getState() == 3) {
                    // Created inside the main-looper runnable, so the delayed task also runs on
                    // the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (isBroadcastAborted) {
                                // The abort branch reads the broadcastId field when the task
                                // fires; the add branch uses the id captured with the status.
                                FirebaseUtil.getInstance(context).GetFirebaseDatabase().child("broadcasts")
                                        .child(broadcastId).child("isOver").setValue(true);
                                isBroadcastAborted = false;
                            } else {
                                FirebaseUtil.getInstance(context).AddBroadcastToEvent(eventId, currentBroadcastId);
                            }

                            // Set in both branches, so a later setBroadcastIsOver writes isOver
                            // directly instead of flagging an abort.
                            isBroadcastAdded = true;
                        }
                    }, STARTSTOP_DELAY_TIME);
                }

                // Clearing isBroadcastAdded means the next start must be registered again before a
                // stop writes isOver directly.
                if (goCoderStatus.getState() == 4) {
                    ses.shutdown();
                    isBroadcastAdded = false;
                }
            }
        });
    }

    /**
     * Stops bandwidth sampling, shows a bar that fills over STARTSTOP_DELAY_TIME, then ends the
     * stream and closes the Firebase records once the same delay has passed. The listener removals
     * at the end run at once, not after the delay.
     */
    public void setBroadcastIsOverWithDelay(String currentBroadcastId, String eventId)
    {
        UploadBandwidthSampler.getInstance().stopSampling();
        showProgressDeterminateSpinner();

        new Thread(new Runnable() {
            public void run() {
                // The loop resumes from the current counter, so the bar animates again only after
                // hideProgressDeterminateSpinner resets it to 0; from 0 it takes 50 steps of 100
                // to reach 5000.
                while (determinateProgressStatus < STARTSTOP_DELAY_TIME) {
                    determinateProgressStatus += 100;
                    // Update the progress bar
                    runOnUiThread(new Runnable() {
                        public void run() {
                            determinateProgress.setProgress(determinateProgressStatus);
                        }
                    });

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // A Handler built without a Looper uses the calling thread's, so this method must be
        // called from a looper thread such as the main one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (currentBroadcastId != null && eventId != null) {
                    // With an ABR handler the shutdown is left to it and the bar is not hidden
                    // here; otherwise endBroadcast(true) waits on sBroadcastLock before the bar is
                    // hidden.
                    if (abrHandler != null) {
                        abrHandler.signalVideoShutdown();
                    } else {
                        endBroadcast(true);
                        hideProgressDeterminateSpinner();
                    }

                    streamEnded = true;
                    FirebaseUtil.getInstance(context).SetBroadcastIsOver(currentBroadcastId, eventId, true);

                    // Elapsed time is divided by 1000 to get whole seconds, e.g. 125400 gives 125;
                    // with no statistics the duration is 0.
                    long durationSeconds = mWZBroadcast.getBroadcastStatistics() != null ? mWZBroadcast.getBroadcastStatistics().timeElapsed/1000 : 0;
                    FirebaseUtil.getInstance(context).QueueBroadcastHandlerService(eventId, currentBroadcastId, durationSeconds);
                }
            }
        }, STARTSTOP_DELAY_TIME);

        FirebaseUtil.getInstance(context).RemoveBroadcastListener(currentBroadcastId, broadcastBlacklistListener);
        FirebaseUtil.getInstance(context).RemoveEventListener(eventId, eventOverListener);
    }

    /**
     * Immediate stop path. If the broadcast is already registered its record is marked over; if
     * not, isBroadcastAborted tells the pending delayed task in handleStartStop to write isOver
     * instead of adding it.
     */
    public void setBroadcastIsOver(String currentBroadcastId, String currentEventId)
    {
        UploadBandwidthSampler.getInstance().stopSampling();

        if (currentBroadcastId != null && currentEventId != null) {
            if (isBroadcastAdded) {
                FirebaseUtil.getInstance(context).SetBroadcastIsOver(currentBroadcastId, currentEventId, true);
            } else {
                isBroadcastAborted = true;
                isBroadcastAdded = false;
            }

            streamEnded = true;
            long durationSeconds = mWZBroadcast.getBroadcastStatistics() != null ? mWZBroadcast.getBroadcastStatistics().timeElapsed/1000 : 0;
            FirebaseUtil.getInstance(context).QueueBroadcastHandlerService(currentEventId, currentBroadcastId, durationSeconds);

            // Listeners are removed only when present and the id is non-empty.
            if (broadcastBlacklistListener != null && !currentBroadcastId.equals("")) {
                FirebaseUtil.getInstance(context).RemoveBroadcastListener(currentBroadcastId, broadcastBlacklistListener);
            }

            if (eventOverListener != null && !currentEventId.equals("")) {
                FirebaseUtil.getInstance(context).RemoveEventListener(currentEventId, eventOverListener);
            }
        }
    }

    // This callback is used to receive error notifications from the GoCoder SDK
    @Override
    public void onWZError(final WZStatus goCoderStatus)
    {
        // Any SDK error closes the Firebase records first; the status view is then updated on the
        // main thread.
        setBroadcastIsOver(broadcastId, eventId);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mStatusView != null)
                {
                    mStatusView.setStatus(goCoderStatus);
                }
            }
        });
    }

    /*
     * UI Handlers
     */
    // Toggles the state of a broadcast session
    public void onToggleBroadcast(View v)
    {
        if (getBroadcast() == null)
            return;
        // An idle broadcast starts, and a config error goes to the status view; any other status,
        // including starting or stopping, calls endBroadcast.
        if (getBroadcast().getStatus().isIdle())
        {
            WZStreamingError configError = startBroadcast();
            if (configError != null && mStatusView != null)
                mStatusView.setErrorMessage(configError.getErrorDescription());
        }
        else
            endBroadcast();
    }

    // Launches the configuration view for the app
    public void onSettings (View v)
    {
        // Ensure the GoCoder SDK is initialized
        if (sGoCoderSDK == null)
            return;

        // Without a camera view an empty config array is passed, so the settings screen gets no
        // video sizes.
        WZMediaConfig[] videoConfigs = (mWZCameraView != null) ? getVideoConfigs(mWZCameraView) : new WZMediaConfig[0];
        WZProfileLevel[] profileLevels = WZEncoderAPI.getProfileLevels();
        if (profileLevels.length > 1)
            Arrays.sort(profileLevels);

        Intent configIntent = new Intent(this, ConfigPrefsActivity.class);
        configIntent.putExtra("header_resource", 1);
        configIntent.putExtra("configs", videoConfigs);
        configIntent.putExtra("profile_levels", profileLevels);
        startActivity(configIntent);
    }

    /*
     * Internal methods
     */
    // Initializes the GoCoder SDK camera view and encoding settings
    protected void initGoCoderDevices()
    {
        // Ensure the GoCoder SDK is initialized and that we have been granted permission to
        // access the required hardware (camera, microphone, etc.)
        if (sGoCoderSDK == null || !mPermissionsGranted )
            return;

        // A camera view with no usable cameras shows an error and turns video off, so mStatusView
        // must exist in that case.
        if (mWZCameraView != null) {
            if (mWZCameraView.getCameras().length > 0)
                getBroadcastConfig().setVideoBroadcaster(mWZCameraView);
            else
            {
                mStatusView.setErrorMessage("Could not detect or gain access to any cameras on this device");
                getBroadcastConfig().setVideoEnabled(false);
            }
        }
        else
            getBroadcastConfig().setVideoEnabled(false);

        // Create an audio source instance
        mWZAudioDevice = new WZAudioDevice();
        getBroadcastConfig().setAudioBroadcaster(mWZAudioDevice);

        // Set only after the SDK and permission check passes, so onResume tries again on each
        // resume until it does.
        mDevicesInitialized = true;
    }

    // Initializes the UI controls and click listeners
    protected void initUIControls()
    {
        // Get reference to the U/I control

        mBtnSettings        = findViewById(R.id.ic_settings);
        mStatusView = findViewById(R.id.statusView);
        LinearLayout cameraPreview = findViewById(R.id.cameraView);
        // The camera view must exist in the layout, since its listener is set on the next line
        // without a check.
        mWZCameraView       = findViewById(R.id.cameraPreview);
        mWZCameraView.setPreviewStatusListener(this);

        mUIInitialized = true;

        // If the SDK failed to initialize, its last error is shown.
        if (sGoCoderSDK == null && mStatusView != null)
            mStatusView.setErrorMessage(WowzaGoCoder.getLastError().getErrorDescription());
    }

    /**
     * Sets the height to the screen height and the width to height times 16/9 in integer math: a
     * height of 1080 gives 17280 / 9 = 1920. The cast requires the view's parent to be a
     * LinearLayout.
     */
    private void scaleCameraViewTo16x9() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int H = metrics.heightPixels;
        int W = metrics.widthPixels;

        LinearLayout.LayoutParams lp;
        lp = (LinearLayout.LayoutParams) mWZCameraView.getLayoutParams();
        lp.height = H;
        lp.width = H * 16/9;
        Log.d("framesize", ""+lp.height);
        Log.d("framesize", ""+lp.width);
        mWZCameraView.setLayoutParams(lp);
    }

    // Utility method to enable/disable UI controls as needed based on WZBroadcast status
    protected boolean syncUIControlState()
    {
        if (getBroadcast() != null) {
            return syncUIControlState(getBroadcast().getStatus());
        }
        else {
            return syncUIControlState(null);
        }
    }

    /**
     * Returns true when controls were disabled, which happens with no broadcast, no status, or a
     * status that is neither idle nor running. mBtnSwitchCamera, mBtnTorch and mTimerView are used
     * without null checks, so they must be assigned before any sync.
     */
    protected boolean syncUIControlState(WZStatus appStatus)
    {
        WZBroadcast goCoderBroadcaster = getBroadcast();
        boolean disableControls = (goCoderBroadcaster == null || appStatus == null || ( !appStatus.isIdle() && !appStatus.isRunning() ));
        boolean appIsStreaming = (getBroadcast() != null && getBroadcast().getStatus().isRunning());

        if (disableControls)
        {
            if (mBtnBroadcast != null) {
                // Broadcast and settings buttons are changed through runOnUiThread, since this
                // method is also reached from callback threads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnBroadcast.setEnabled(false);
                    }
                });
            }

            if (mBtnSettings != null)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnSettings.setEnabled(false);
                    }
                });
            }


            mBtnSwitchCamera.setEnabled(false);
            mBtnTorch.setEnabled(false);
        }
        else
        {
            if (mBtnBroadcast != null) {
                mBtnBroadcast.setState(appIsStreaming);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnBroadcast.setEnabled(true);

                        // A visible speed-test spinner overrides the enable just above and keeps
                        // the broadcast button off.
                        if (speedTestProgressWrapper != null) {
                            if (speedTestProgressWrapper.getVisibility() == View.VISIBLE) {
                                mBtnBroadcast.setEnabled(false);
                            }
                        }
                    }
                });
            }

            boolean isVideoEnabled = false;
            try
            {
                // Any exception while listing cameras is logged and treated as video off, which
                // disables switch and torch.
                isVideoEnabled = getBroadcastConfig().isVideoEnabled() && mWZCameraView.getCameras().length > 0;
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }

            if (isVideoEnabled)
            {
                WZCamera activeCamera = mWZCameraView.getCamera();

                // The torch is enabled only if the active camera reports that capability; its on
                // state is read only when a platform device exists, and a RuntimeException there
                // is logged.
                boolean torchState = activeCamera != null && activeCamera.hasCapability(WZCamera.CAPABILITY_TORCH);
                mBtnTorch.setEnabled(torchState);

                if (torchState && activeCamera.getPlatformDevice() != null) {
                      try
                      {
                          mBtnTorch.setState(activeCamera.isTorchOn());
                      }
                      catch (RuntimeException e)
                      {
                          Log.e(TAG, e.getLocalizedMessage());
                      }
                }

                mBtnSwitchCamera.setEnabled(mWZCameraView.getCameras().length > 0);


            }
            else
            {
                mBtnSwitchCamera.setEnabled(false);
                mBtnTorch.setEnabled(false);
            }

            // Timer rules: start when streaming and stopped, stop when idle and running, otherwise
            // hide when not streaming. So an idle status first stops a running timer, and the next
            // sync hides it.
            if (appIsStreaming && !mTimerView.isRunning()) {
                mTimerView.startTimer();
            } else
            if (getBroadcast().getStatus().isIdle() && mTimerView.isRunning()) {
                mTimerView.stopTimer();
            } else
            if (!appIsStreaming){
                mTimerView.setVisibility(View.GONE);
            }
        }

        return disableControls;
    }

    @Override
    protected void endBroadcast(boolean waitForBroadcastToStop) {
        // Without an active broadcast nothing is stopped and an error is logged.
        if (!mWZBroadcast.getStatus().isIdle()) {
            if (waitForBroadcastToStop) {
                sBroadcastEnded = false;

                // Both callbacks set sBroadcastEnded and notify under sBroadcastLock; only the
                // success path also runs handleStartStop.
                this.mWZBroadcast.endBroadcast(new WZStatusCallback() {
                    @Override
                    public void onWZStatus(WZStatus goCoderStatus) {
                        synchronized (sBroadcastLock) {
                            sBroadcastEnded = true;
                            sBroadcastLock.notifyAll();
                            handleStartStop(goCoderStatus, broadcastId);
                        }
                    }

                    @Override
                    public void onWZError(WZStatus goCoderStatus) {
                        WZLog.error(TAG, goCoderStatus.getLastError());
                        synchronized (sBroadcastLock) {
                            sBroadcastEnded = true;
                            sBroadcastLock.notifyAll();
                        }
                    }
                });

                synchronized (sBroadcastLock) {
                    sBroadcastEnded = true;
                    sBroadcastLock.notifyAll();
                }

                // Wait for the broadcast to stop
                while (!sBroadcastEnded) {
                    try {
                        sBroadcastLock.wait();
                    } catch (InterruptedException e) {
                        Log.d(TAG, e.toString());
                    }
                }

                // After the wait, the screen-on flag is cleared and controls resynced on the UI
                // thread.
                refreshState();
            } else {
                // Without waiting, this activity is the status callback, so the result arrives
                // through onWZStatus or onWZError.
                this.mWZBroadcast.endBroadcast(this);
            }
        } else
            WZLog.error(TAG, "endBroadcast() called without an active broadcast");
    }

    private void refreshState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraActivityBase.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncUIControlState();
            }
        });
    }

    /**
     * Touches views directly, unlike the hide method, so it must be called on the UI thread. The
     * animation is loaded only when the image is empty, and hiding clears it, so each show reloads
     * it. The broadcast button is dimmed to 0.3 and blocked.
     */
    protected void showSpeedTestSpinner() {
        if (speedTestProgressWrapper != null && mBtnBroadcast != null) {
            isSpeedTestProgressOnDisplay = true;
            speedTestProgressWrapper.setVisibility(View.VISIBLE);

            if (speedTestProgressGif.getDrawable() == null) {
                DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(speedTestProgressGif);
                Glide.with(context).load(R.drawable.speed_test).into(imageViewTarget);
            }

            mBtnBroadcast.setEnabled(false);
            mBtnBroadcast.setClickable(false);
            mBtnBroadcast.setAlpha(0.3f);
        }
    }

    protected void hideSpeedTestSpinner() {
        if (speedTestProgressWrapper != null && mBtnBroadcast != null) {
            isSpeedTestProgressOnDisplay = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speedTestProgressWrapper.setVisibility(View.INVISIBLE);
                    speedTestProgressGif.setImageDrawable(null);
                    mBtnBroadcast.setEnabled(true);
                    mBtnBroadcast.setClickable(true);
                    mBtnBroadcast.setAlpha(1);
                }
            });
        }
    }

    /**
     * Resetting the counter to 0 is what lets the next setBroadcastIsOverWithDelay run its
     * countdown from the start.
     */
    protected void hideProgressDeterminateSpinner() {
        if (determinateProgressWrapper != null && determinateProgress != null && mBtnBroadcast != null) {
            isDeterminateProgressOnDisplay = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    determinateProgressWrapper.setVisibility(View.GONE);
                    determinateProgress.setProgress(0);
                    mBtnBroadcast.setEnabled(true);
                    mBtnBroadcast.setClickable(true);
                    mBtnBroadcast.setAlpha(1);
                }
            });

            determinateProgressStatus = 0;
        }
    }

    /**
     * Setting the maximum to STARTSTOP_DELAY_TIME lets the countdown's millisecond counter go
     * straight into setProgress.
     */
    protected void showProgressDeterminateSpinner() {
        if (determinateProgressWrapper != null && determinateProgress != null && mBtnBroadcast != null) {
            isDeterminateProgressOnDisplay = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bar fills as the stop delay ends.
                    determinateProgress.setMax(STARTSTOP_DELAY_TIME);
                    determinateProgressWrapper.setVisibility(View.VISIBLE);
                    mBtnBroadcast.setEnabled(false);
                    mBtnBroadcast.setClickable(false);
                    mBtnBroadcast.setAlpha(0.3f);
                }
            });
        }
    }

    @Override
    public void onWZCameraPreviewStarted(WZCamera wzCamera, WZSize wzSize, int orientation) {

    }

    @Override
    public void onWZCameraPreviewStopped(int cameraId) {

    }

    @Override
    public void onWZCameraPreviewError(WZCamera wzCamera, WZError wzError) {

    }
}
