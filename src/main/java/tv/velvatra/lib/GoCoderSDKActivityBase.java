/*
 * Base activity for broadcasting screens. onCreate makes sure the process-wide SDK instance exists
 * and builds this screen's broadcast and its settings. onResume reloads the settings from the
 * stored server values and then the default preferences, and asks for camera and microphone
 * access. onPause ends any broadcast that is still active. startBroadcast validates the settings
 * and passes this object to the SDK as its status callback, so progress and errors arrive through
 * onWZStatus and onWZError, which subclasses extend.
 */
package tv.velvatra.lib;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.logging.WZLog;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

import tv.velvatra.lib.DatabaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.config.ConfigPrefs;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Initialises the streaming SDK with the licence key that VelvatraSDK.init hands over, and holds
 * the broadcast, its settings and the camera/microphone permission flag. With a refused key the
 * SDK stays null; the broadcast and its settings still exist, idle.
 */
public abstract class GoCoderSDKActivityBase extends Activity implements WZStatusCallback {
    private final static String TAG = GoCoderSDKActivityBase.class.getSimpleName();
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private static String sLicenseKey;
    /**
     * The field is static, so one SDK instance serves every screen of the process. It stays null
     * after a refused key, and each later onCreate tries init again.
     */
    protected static WowzaGoCoder sGoCoderSDK = null;

    protected static final Object sBroadcastLock = new Object();
    protected static boolean sBroadcastEnded = true;

    protected boolean mPermissionsGranted = false;
    protected WZBroadcast mWZBroadcast = null;
    protected WZBroadcastConfig mWZBroadcastConfig = null;

    public static void setSdkLicenseKey(String licenseKey) {
        // Takes effect only if called before an onCreate that still finds the SDK null, since init
        // reads the key only then.
        sLicenseKey = licenseKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (sGoCoderSDK == null) {
            sGoCoderSDK = WowzaGoCoder.init(getApplicationContext(), sLicenseKey);
            if (sGoCoderSDK == null)
                WZLog.error(TAG, WowzaGoCoder.getLastError());
        }

        mWZBroadcast = new WZBroadcast();
        // Without an SDK, the settings start from the empty constructor instead of the SDK's
        // config.
        mWZBroadcastConfig = sGoCoderSDK != null ? new WZBroadcastConfig(sGoCoderSDK.getConfig()) : new WZBroadcastConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Permissions are only checked and requested when the SDK exists; otherwise
        // mPermissionsGranted keeps its false starting value.
        if (sGoCoderSDK != null) {
            mPermissionsGranted = hasPermissions();
            if (!mPermissionsGranted)
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
        }

        applyServerConfig();
        // Runs after applyServerConfig, so any field that the default preferences set overrides
        // the server value.
        ConfigPrefs.updateConfigFromPrefs(PreferenceManager.getDefaultSharedPreferences(this), mWZBroadcastConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any non-idle broadcast is ended on pause, passing false as waitForBroadcastToStop.
        if (!mWZBroadcast.getStatus().isIdle())
            endBroadcast(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is re-read from the system rather than from grantResults, so it is true only
        // when both permissions are held.
        if (requestCode == PERMISSIONS_REQUEST_CODE)
            mPermissionsGranted = hasPermissions();
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * The server settings that FirebaseUtil.GetRemoteConfigToSP stores, or LocalWowzaConfig's
     * when none are stored.
     */
    private void applyServerConfig() {
        SharedPreferences prefs = getSharedPreferences(FirebaseUtil.MY_PREFS_NAME, MODE_PRIVATE);
        mWZBroadcastConfig.setHostAddress(prefs.getString(getString(R.string.wc_host_address), LocalWowzaConfig.HOST_ADDRESS));
        mWZBroadcastConfig.setPortNumber(prefsInt(prefs, R.string.wc_port_number, LocalWowzaConfig.PORT_NUMBER));
        mWZBroadcastConfig.setApplicationName(prefs.getString(getString(R.string.wc_application_name), LocalWowzaConfig.APPLICATION_NAME));
        mWZBroadcastConfig.setVideoFrameSize(prefsInt(prefs, R.string.wc_video_width, LocalWowzaConfig.VIDEO_WIDTH),
                prefsInt(prefs, R.string.wc_video_height, LocalWowzaConfig.VIDEO_HEIGHT));
        mWZBroadcastConfig.setVideoFramerate(prefsInt(prefs, R.string.wc_video_frame_rate, LocalWowzaConfig.VIDEO_FRAME_RATE));
        mWZBroadcastConfig.setVideoKeyFrameInterval(prefsInt(prefs, R.string.wc_video_key_frame_interval, LocalWowzaConfig.VIDEO_KEY_FRAME_INTERVAL));
        // The starting bitrate always comes from the app resource, not from stored settings.
        // ListenToABRChanges changes it later on the same config object.
        mWZBroadcastConfig.setVideoBitRate(getResources().getInteger(R.integer.wowza_default_bitrate));
    }

    // A stored 0 (a field missing from the remote config) counts as not stored.
    private int prefsInt(SharedPreferences prefs, int keyRes, int fallback) {
        int value = prefs.getInt(getString(keyRes), fallback);
        // For example, a stored 0 or -5 returns the fallback, a stored 720 returns 720, and a
        // missing key returns the fallback through getInt.
        return value > 0 ? value : fallback;
    }

    public WZBroadcast getBroadcast() {
        return mWZBroadcast;
    }

    public WZBroadcastConfig getBroadcastConfig() {
        return mWZBroadcastConfig;
    }

    /** Returns why the broadcast can't start, or null when it was asked to start. */
    protected WZStreamingError startBroadcast() {
        // With no SDK, the error returned is the one that init left behind.
        if (sGoCoderSDK == null)
            return new WZStreamingError(WowzaGoCoder.getLastError().getErrorDescription());

        WZStreamingError configError = mWZBroadcastConfig.validateForBroadcast();
        // A settings error is returned without starting. After a start, the outcome arrives later
        // through onWZStatus or onWZError.
        if (configError == null)
            mWZBroadcast.startBroadcast(mWZBroadcastConfig, this);
        return configError;
    }

    protected void endBroadcast() {
        endBroadcast(false);
    }

    protected abstract void endBroadcast(boolean waitForBroadcastToStop);

    /** The frame sizes the active camera supports. */
    protected WZMediaConfig[] getVideoConfigs(WZCameraView cameraView) {
        WZCamera camera = cameraView.getCamera();
        // With no open camera, the result is an empty array rather than null.
        return camera != null ? camera.getSupportedConfigs() : new WZMediaConfig[0];
    }

    @Override
    public void onWZStatus(WZStatus goCoderStatus) {
        WZLog.debug(TAG, String.valueOf(goCoderStatus));
    }

    @Override
    public void onWZError(WZStatus goCoderStatus) {
        WZLog.error(TAG, goCoderStatus.getLastError());
    }
}
