// Stand-in for the AWS SDK's TransferObserver: one transfer of the TransferUtility stand-in; its
// events reach the listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int id;
    final TransferType type;
    volatile boolean canceled;
    private TransferListener listener;

    TransferObserver(int id, TransferType type) {
        this.id = id;
        this.type = type;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    void stateChanged(final TransferState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(id, state);
                }
            }
        });
    }

    void progressChanged(final long bytesCurrent, final long bytesTotal) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgressChanged(id, bytesCurrent, bytesTotal);
                }
            }
        });
    }

    void error(final Exception ex) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(id, ex);
                }
            }
        });
    }
}
