// Stand-in for the AWS SDK's TransferUtility (the S3 server can't be had here). An upload copies the
// file on a background thread, in chunks, into a local folder: the system property velvatra.s3.dir,
// else <files dir>/s3, under <bucket>/<key>. It reports IN_PROGRESS, the bytes copied after each
// chunk, then COMPLETED; a file that can't be read gives onError then FAILED; cancelAllWithType
// stops running uploads, which end CANCELED and leave no object.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final int CHUNK_SIZE = 256 * 1024;
    private static final AtomicInteger ids = new AtomicInteger();
    // Shared by all instances, like the real transfers that outlive the utility that started them.
    private static final List<TransferObserver> running = new ArrayList<>();

    private final Context context;

    private TransferUtility(Context context) {
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, final File file) {
        final TransferObserver observer = new TransferObserver(ids.incrementAndGet(), TransferType.UPLOAD);
        String dir = System.getProperty("velvatra.s3.dir");
        final File target = new File(dir != null ? new File(dir) : new File(context.getFilesDir(), "s3"),
                bucket + File.separator + key);
        synchronized (running) {
            running.add(observer);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(observer, file, target);
                } finally {
                    synchronized (running) {
                        running.remove(observer);
                    }
                }
            }
        }, "TransferUtility").start();
        return observer;
    }

    private static void copy(TransferObserver observer, File file, File target) {
        File part = new File(target.getPath() + ".part");
        try (InputStream in = new FileInputStream(file)) {
            observer.stateChanged(TransferState.IN_PROGRESS);
            long total = file.length();
            File folder = target.getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[CHUNK_SIZE];
                long done = 0;
                int n;
                while (!observer.canceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    observer.progressChanged(done, total);
                }
            }
            if (observer.canceled) {
                part.delete();
                observer.stateChanged(TransferState.CANCELED);
            } else if (part.renameTo(target)) {
                observer.stateChanged(TransferState.COMPLETED);
            } else {
                throw new IOException("Cannot store " + target);
            }
        } catch (IOException e) {
            part.delete();
            observer.error(e);
            observer.stateChanged(TransferState.FAILED);
        }
    }

    public void cancelAllWithType(TransferType type) {
        synchronized (running) {
            for (TransferObserver observer : running) {
                if (observer.type == type) {
                    observer.canceled = true;
                }
            }
        }
    }

    public static final class Builder {
        private Context context;

        private Builder() {
        }

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public Builder s3Client(AmazonS3 s3Client) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(context);
        }
    }
}
