// Stand-in for the streaming SDK's camera preview view. It lists the cameras Android reports and
// keeps the preview state with its callbacks, but draws no frames: only its background colour shows.
package com.lanteza.gocoder.sdk.api.devices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.graphics.WZColor;

public class WZCameraView extends View {

    public interface PreviewStatusListener {

        void onWZCameraPreviewStarted(WZCamera camera, WZSize frameSize, int orientation);

        void onWZCameraPreviewStopped(int cameraId);

        void onWZCameraPreviewError(WZCamera camera, WZError error);
    }

    private WZCamera[] mCameras = null;
    private int mCameraIndex = 0;
    private WZSize mFrameSize = new WZSize(1280, 720);
    private boolean mPreviewing = false;
    private boolean mPreviewPaused = false;
    private PreviewStatusListener mListener = null;

    public WZCameraView(Context context) {
        super(context);
    }

    public WZCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewStatusListener(PreviewStatusListener listener) {
        mListener = listener;
    }

    public void setCameraConfig(WZMediaConfig config) {
        mFrameSize = new WZSize(config.getVideoFrameWidth(), config.getVideoFrameHeight());
    }

    public void setFrameSize(int width, int height) {
        mFrameSize = new WZSize(width, height);
    }

    /** No frames are drawn, so the scale mode changes nothing. */
    public void setScaleMode(int scaleMode) {
    }

    public void setVideoBackgroundColor(WZColor color) {
        setBackgroundColor(color.toArgb());
    }

    /** The cameras Android reports, read once. */
    public WZCamera[] getCameras() {
        if (mCameras == null) {
            boolean flash = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            WZCamera[] cameras = new WZCamera[Camera.getNumberOfCameras()];
            for (int i = 0; i < cameras.length; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                cameras[i] = new WZCamera(i, info.orientation, flash && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            mCameras = cameras;
        }
        return mCameras;
    }

    /** The active camera, or null when there is none. */
    public WZCamera getCamera() {
        WZCamera[] cameras = getCameras();
        return cameras.length > 0 ? cameras[mCameraIndex] : null;
    }

    /** Makes the next camera active, restarting a running preview on it. */
    public WZCamera switchCamera() {
        WZCamera[] cameras = getCameras();
        if (cameras.length > 1) {
            boolean previewing = mPreviewing;
            stopPreview();
            mCameraIndex = (mCameraIndex + 1) % cameras.length;
            if (previewing)
                startPreview();
        }
        return getCamera();
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isPreviewPaused() {
        return mPreviewPaused;
    }

    public void startPreview() {
        if (mPreviewing)
            return;
        WZCamera camera = getCamera();
        if (camera == null) {
            if (mListener != null)
                mListener.onWZCameraPreviewError(null, new WZError("No camera is available on this device"));
            return;
        }
        mPreviewing = true;
        mPreviewPaused = false;
        if (mListener != null)
            mListener.onWZCameraPreviewStarted(camera, mFrameSize, camera.mOrientation);
    }

    public void stopPreview() {
        if (!mPreviewing && !mPreviewPaused)
            return;
        boolean wasPreviewing = mPreviewing;
        mPreviewing = false;
        mPreviewPaused = false;
        if (wasPreviewing && mListener != null)
            mListener.onWZCameraPreviewStopped(getCamera().getCameraId());
    }

    /** Pauses a running preview; onResume restarts it. */
    public void onPause() {
        if (mPreviewing) {
            mPreviewing = false;
            mPreviewPaused = true;
            if (mListener != null)
                mListener.onWZCameraPreviewStopped(getCamera().getCameraId());
        }
    }

    public void onResume() {
        if (mPreviewPaused) {
            mPreviewPaused = false;
            startPreview();
        }
    }

    /** Nothing was drawn; this only asks for a redraw of the background. */
    public void clearView() {
        invalidate();
    }
}
