/*
 * Measures upload bandwidth against each candidate server and publishes the fastest. startTest
 * marks the run as RUNNING, reads the server list once, and hands the usable entries to a new
 * task. doInBackground times one POST per server on a worker thread. onPostExecute then publishes
 * the winner and its speed on the main thread. The static status and currentServer are shared by
 * every instance and read through GetStatus and getCurrentServer. status leaves RUNNING only
 * through an empty list, a cancelled read or the end of a task.
 */
package tv.velvatra.lib.SpeedTest;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import tv.velvatra.lib.DatabaseTypes.StreamingServer;
import tv.velvatra.lib.mapApp.provider.DatabaseProvider;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Upload speed test: posts a fixed payload to the speed-test address of each entry under
 * "streamingServers", keeps the fastest server as the current one and stores the upload
 * bandwidth in kbps (the unit Utils.connectionQualityToBitrate takes) with
 * SetReporterBandwidthSpeed. A server that fails is skipped; if all fail nothing is stored.
 */
public class UploadSpeedTestTask extends AsyncTask<StreamingServer, Void, StreamingServer> {

    private static final String TAG = "UploadSpeedTestTask";
    /**
     * 512 KiB, so one upload sends 524288 bytes, which is 4096 kilobits in the units measureUpload
     * reports.
     */
    private static final int PAYLOAD_SIZE = 512 * 1024;
    /**
     * Applied separately to connecting and to each read, so one server can hold the test for
     * longer than this.
     */
    private static final int TIMEOUT_MS = 15000;

    public enum STATUS {IDLE, RUNNING, FINISHED}

    /**
     * Static, so a second start is refused across instances; volatile, because it is written from
     * the database callback and the task and read from any thread.
     */
    private static volatile STATUS status = STATUS.IDLE;
    private static volatile StreamingServer currentServer;

    private final Context context;
    /**
     * Written during doInBackground and read in onPostExecute; it holds the speed of the server
     * returned as fastest.
     */
    private double bestKbps;

    private UploadSpeedTestTask(Context context) {
        this.context = context;
    }

    public static STATUS GetStatus() {
        return status;
    }

    public static StreamingServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Runs the test unless a stored result is under ten minutes old (the rule of
     * DatabaseProvider.startSpeedTestIfNeeded).
     */
    public static void startUploadTestIfNeeded(Context context) {
        // The application context is passed on, so the provider keeps no reference to an activity.
        new DatabaseProvider(context.getApplicationContext()).startSpeedTestIfNeeded();
    }

    /**
     * Reads the server list once and tests the servers in the background. Does nothing while a
     * test is running.
     */
    public static synchronized void startTest(Context context) {
        // Only a run in progress blocks a new one; after FINISHED or IDLE a call starts again.
        if (status == STATUS.RUNNING) {
            return;
        }
        // Set before the asynchronous read, so a call made while the list is still loading returns
        // at the check above.
        status = STATUS.RUNNING;
        final Context appContext = context.getApplicationContext();
        FirebaseUtil.getInstance(appContext).GetStreamingServerList(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<StreamingServer> servers = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    try {
                        StreamingServer server = child.getValue(StreamingServer.class);
                        // Entries without a speed-test address cannot be measured and are left
                        // out.
                        if (server != null && server.getSpeedTestServer() != null) {
                            servers.add(server);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "skipping server " + child.getKey() + ": " + e.getMessage());
                    }
                }
                // With nothing to test the state goes back to IDLE, so a later call can retry.
                if (servers.isEmpty()) {
                    status = STATUS.IDLE;
                } else {
                    new UploadSpeedTestTask(appContext).execute(servers.toArray(new StreamingServer[0]));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed or denied read also resets to IDLE; otherwise status would stay RUNNING
                // and block every later start.
                status = STATUS.IDLE;
            }
        });
    }

    @Override
    protected StreamingServer doInBackground(StreamingServer... servers) {
        // Allocated once and reused for every server.
        byte[] payload = new byte[PAYLOAD_SIZE];
        StreamingServer fastest = null;
        for (StreamingServer server : servers) {
            try {
                double kbps = measureUpload(server.getSpeedTestServer(), payload);
                // The first server that answers becomes the fastest whatever its speed; a later
                // one replaces it only when strictly faster, so on a tie the earlier server wins.
                if (fastest == null || kbps > bestKbps) {
                    fastest = server;
                    bestKbps = kbps;
                }
            } catch (IOException | RuntimeException e) {
                // The failure is only logged and the loop goes on to the next server.
                Log.d(TAG, "speed test failed for " + server.getSpeedTestServer() + ": " + e.getMessage());
            }
        }
        return fastest;
    }

    @Override
    protected void onPostExecute(StreamingServer fastest) {
        if (fastest != null) {
            currentServer = fastest;
            // Only a successful run stores a speed; when every server failed, the earlier stored
            // value and currentServer stay as they were.
            FirebaseUtil.getInstance(context).SetReporterBandwidthSpeed(bestKbps);
            status = STATUS.FINISHED;
        } else {
            status = STATUS.IDLE;
        }
    }

    /**
     * Posts the payload and reads the answer; returns kilobits (1024 bits) per second.
     */
    private static double measureUpload(String address, byte[] payload) throws IOException {
        // Timing starts before the connection opens, so connecting, sending and reading the reply
        // all count toward the duration.
        long start = System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Sends a Content-Length and streams the body instead of buffering it; it has to be
            // set before getOutputStream.
            connection.setFixedLengthStreamingMode(payload.length);
            OutputStream out = connection.getOutputStream();
            out.write(payload);
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any answer other than 200 counts as a failure, and doInBackground then skips
                // that server.
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[256];
            while (in.read(buffer) != -1) {
                // drain the byte count the server answers with
            }
            in.close();
        } finally {
            connection.disconnect();
        }
        // The floor of one nanosecond keeps the division below from dividing by zero.
        double seconds = Math.max(System.nanoTime() - start, 1L) / 1e9;
        // Example: 524288 bytes × 8 / 1024 = 4096 kilobits; over 2 s that gives 2048 kbps.
        return payload.length * 8 / 1024.0 / seconds;
    }
}
