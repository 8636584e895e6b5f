// Stand-in for the streaming SDK's camera: one camera that Android reports. It opens no camera
// for a preview, so there is no platform device.
package com.lanteza.gocoder.sdk.api.devices;

import android.hardware.Camera;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;

import java.util.List;

public class WZCamera {

    public static final int CAPABILITY_TORCH = 1;

    private final int mCameraId;
    final int mOrientation;
    private final boolean mHasTorch;
    private boolean mTorchOn = false;

    WZCamera(int cameraId, int orientation, boolean hasTorch) {
        mCameraId = cameraId;
        mOrientation = orientation;
        mHasTorch = hasTorch;
    }

    public int getCameraId() {
        return mCameraId;
    }

    public boolean hasCapability(int capability) {
        return capability == CAPABILITY_TORCH && mHasTorch;
    }

    /** Null: the stand-in holds no opened platform camera. */
    public Object getPlatformDevice() {
        return null;
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }

    public void setTorchOn(boolean torchOn) {
        mTorchOn = torchOn && mHasTorch;
    }

    /** The preview sizes Android reports for this camera, or none when it cannot be opened. */
    public WZMediaConfig[] getSupportedConfigs() {
        Camera camera = null;
        try {
            camera = Camera.open(mCameraId);
            List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
            WZMediaConfig[] configs = new WZMediaConfig[sizes.size()];
            for (int i = 0; i < configs.length; i++) {
                configs[i] = new WZMediaConfig();
                configs[i].setVideoFrameSize(sizes.get(i).width, sizes.get(i).height);
            }
            return configs;
        } catch (RuntimeException e) {
            return new WZMediaConfig[0];
        } finally {
            if (camera != null)
                camera.release();
        }
    }
}
