/*
 * Connects UploadingService to whichever screen is waiting for an upload's outcome. A caller
 * registers an IUploadCallback, and the service and UploadVideoActivity report progress,
 * completion, cancellation and errors from any thread. Each report reads the callback under the
 * instance lock and posts the call to the main looper, so callbacks always run on the UI thread
 * and in the order they were posted.
 */
package tv.velvatra.lib.callbacks;

import android.os.Handler;
import android.os.Looper;

/**
 * Relays the upload service's events to the one callback registered last. Each event is posted to
 * the main thread; an event with no callback registered is dropped.
 */
public class UploadProgressSingleton {
    /**
     * Created lazily on the first getInstance, under the class lock, so every caller gets the same
     * instance.
     */
    private static UploadProgressSingleton instance;

    /**
     * Tied to the main looper, so posting works from worker threads such as the upload service's
     * or the picker's copy thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IUploadCallback callback;

    private UploadProgressSingleton() {
    }

    public static synchronized UploadProgressSingleton getInstance() {
        if (instance == null) {
            instance = new UploadProgressSingleton();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; only the latest registration receives events.
     */
    public synchronized void registerCallback(IUploadCallback callback) {
        this.callback = callback;
    }

    public synchronized void unregisterCallback() {
        this.callback = null;
    }

    public void updateProgress(final int progress) {
        // The callback is taken now, so an unregister right after still lets this event through.
        final IUploadCallback target = current();
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onUploadProgress(progress);
                }
            });
        }
    }

    public void uploadCompleted() {
        final IUploadCallback target = current();
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onUploadSuccess();
                }
            });
        }
    }

    public void uploadCanceled() {
        final IUploadCallback target = current();
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onUploadCanceled();
                }
            });
        }
    }

    /**
     * The message is passed on unchanged, null included, since callers hand over an exception's
     * getMessage.
     */
    public void uploadError(final String message) {
        final IUploadCallback target = current();
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onError(message);
                }
            });
        }
    }

    /**
     * Synchronized, like register and unregister, so a report reads the latest assignment made on
     * another thread.
     */
    private synchronized IUploadCallback current() {
        return callback;
    }
}
