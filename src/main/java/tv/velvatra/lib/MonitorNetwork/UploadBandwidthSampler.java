/*
 * Process-wide singleton that measures upload bandwidth on its own handler thread, between
 * startSampling and stopSampling.
 */
package tv.velvatra.lib.MonitorNetwork;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import com.facebook.network.connectionclass.ConnectionClassManager;

/**
 * The upload counterpart of connectionclass's DeviceBandwidthSampler: while sampling, the bytes
 * this app sent each second go to ConnectionClassManager, which tells its listeners when the
 * connection quality changes.
 */
public class UploadBandwidthSampler {
    private static final long SAMPLE_TIME = 1000; // ms
    private static final UploadBandwidthSampler instance = new UploadBandwidthSampler();

    private HandlerThread mThread;

    public static UploadBandwidthSampler getInstance() {
        return instance;
    }

    private UploadBandwidthSampler() {
    }

    public synchronized void startSampling() {
        // A second start is a no-op while the thread exists.
        if (mThread != null)
            return;
        // Old samples are dropped, so the quality reflects only this session.
        ConnectionClassManager.getInstance().reset();
        mThread = new HandlerThread("UploadBandwidthSampler");
        mThread.start();
        // The first run happens on the caller's thread and only records a baseline; later runs are
        // posted to the sampler thread.
        new Sampler(new Handler(mThread.getLooper())).run();
    }

    public synchronized void stopSampling() {
        if (mThread != null) {
            // Quitting the looper drops the pending post, which stops the sampler. The next start
            // builds a new Sampler with a fresh baseline.
            mThread.quit();
            mThread = null;
        }
    }

    private static class Sampler implements Runnable {
        private final Handler handler;
        private long lastBytes = -1;
        private long lastTime;

        Sampler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            long bytes = TrafficStats.getUidTxBytes(Process.myUid());
            long now = SystemClock.elapsedRealtime();
            // For example, readings of 1,000,000 and then 1,250,000 bytes taken 1000 ms apart add
            // 250,000 bytes over 1000 ms. An UNSUPPORTED reading is stored as lastBytes, so the
            // reading after it serves only as a new baseline.
            if (bytes != TrafficStats.UNSUPPORTED && lastBytes >= 0)
                ConnectionClassManager.getInstance().addBandwidth(bytes - lastBytes, now - lastTime);
            lastBytes = bytes;
            lastTime = now;
            handler.postDelayed(this, SAMPLE_TIME);
        }
    }
}
