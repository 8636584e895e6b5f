package tv.velvatra.lib.MonitorNetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;

import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.Utils;

/**
 * Adaptive bitrate of a live broadcast: on each connection quality change that
 * UploadBandwidthSampler's samples cause, the video bitrate follows the measured upload speed and
 * the quality is stored on the broadcast record. signalVideoShutdown stops listening and runs the
 * shutdown that the camera screen hands in.
 */
public class ListenToABRChanges implements ConnectionClassManager.ConnectionClassStateChangeListener {
    private final Context context;
    private final String broadcastId;
    private final WZBroadcastConfig config;
    private final Runnable videoShutdown;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ListenToABRChanges(Context context, String broadcastId, WZBroadcastConfig config, Runnable videoShutdown) {
        this.context = context;
        this.broadcastId = broadcastId;
        this.config = config;
        this.videoShutdown = videoShutdown;
        ConnectionClassManager.getInstance().register(this);
    }

    @Override
    public void onBandwidthStateChange(final ConnectionQuality quality) {
        // kbps of the samples, whatever the method's name says
        final double speed = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                config.setVideoBitRate(Utils.connectionQualityToBitrate(speed, context));
                FirebaseUtil.getInstance(context).SetBroadcastConnectionQuality(broadcastId, quality);
            }
        });
    }

    public void signalVideoShutdown() {
        ConnectionClassManager.getInstance().remove(this);
        videoShutdown.run();
    }
}
