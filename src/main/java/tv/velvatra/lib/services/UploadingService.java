/*
 * Uploads a local video file to S3 as a foreground service and keeps a progress notification and
 * UploadProgressSingleton up to date. A "START" intent carrying PATH and EVENT_ID posts a
 * runnable. The runnable creates a broadcast record, starts the transfer under a key named after
 * that record and shows a 0% notification. The transfer listener reports progress, cancellation
 * and errors. On completion it links the broadcast to the event, swaps the progress notification
 * for a completion notice and stops the service. Any other start request, including a null intent,
 * cancels every upload and stops the service.
 */
package tv.velvatra.lib.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;

import tv.velvatra.lib.R;
import tv.velvatra.lib.UploadVideoActivity;
import tv.velvatra.lib.callbacks.UploadProgressSingleton;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.NotificationIDGenerator;

public class UploadingService extends Service
{
    /**
     * Set on each START request. Both the completion path and the cancel branch of onStartCommand
     * remove this runnable.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Loaded in onStartCommand before the runnable is posted, because createBroadcast reads it and
     * would fail on null.
     */
    private SharedPreferences prefs;
    /**
     * Action of the activity opened by tapping either notification. It comes from the START
     * intent's extra, so it can be null if that extra is absent.
     */
    private String action = "";

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    /**
     * Builds a new S3 client and TransferUtility on every call, in us-east-1 with accelerate mode
     * on, using AWSMobileClient's credentials and configuration. The cancel branch gets its own
     * instance this way.
     */
    private TransferUtility getTransferUtility()
    {
        AmazonS3Client s3Client = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider());
        s3Client.setRegion(Region.getRegion(Regions.US_EAST_1));
        s3Client.setS3ClientOptions(S3ClientOptions.builder()
                .setAccelerateModeEnabled(true).build());

        return TransferUtility.builder()
                .context(getApplicationContext())
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3Client)
                .build();
    }

    private void uploadWithTransferUtility(final String path, final String eventId) {
        TransferUtility transferUtility = getTransferUtility();
        File file = new File(path);
        // The extension keeps its dot, so "clip.mp4" gives ".mp4".
        String extension = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
        // The broadcast record is written before the upload starts, because its id names the S3
        // object.
        final String broadcastId = createBroadcast(eventId);
        // Gives keys such as "<upload folder>/uploads/<broadcastId>.mp4".
        String objKey = getString(R.string.velvatra_upload_folder) + "/uploads/" + broadcastId + extension;
        try {
            TransferObserver transferObserver =
                    transferUtility.upload(
                            getString(R.string.velvatra_my_bucket),
                            objKey,
                            file);

            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Completion order: tell the singleton, drop its callback, link the broadcast
                    // to the event, remove the runnable, drop the foreground notification, post
                    // the completion notice, then stop.
                    if (TransferState.COMPLETED == state) {
                        UploadProgressSingleton.getInstance().uploadCompleted();
                        UploadProgressSingleton.getInstance().unregisterCallback();
                        FirebaseUtil.getInstance(getApplicationContext())
                                .AddUploadedBroadcastToEvent(eventId, broadcastId);
                        handler.removeCallbacks(runnable);
                        stopForeground(true);
                        showUploadCompletedNotification();
                        stopSelf();
                    } else if (TransferState.CANCELED == state) {
                        UploadProgressSingleton.getInstance().uploadCanceled();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Float division avoids integer truncation: 2,500,000 of 10,000,000 bytes
                    // gives 25. If bytesTotal is 0, the NaN result casts to 0.
                    int progress = (int) ( ((float)bytesCurrent / bytesTotal)*100 );
                    Notification notification = updateNotification(progress);
                     // Reusing id 101 replaces the previous progress notification instead of
                     // stacking a new one.
                     startForeground(101, notification);
                    UploadProgressSingleton.getInstance().updateProgress(progress);
                }

                @Override
                public void onError(int id, Exception e) {
                    UploadProgressSingleton.getInstance().uploadError(e.getMessage());
                    // A failed upload ends the service and its progress notification.
                    stopForeground(true);
                    stopSelf();
                }
            });
        } catch (Exception e) {
            // Failures while starting the transfer are only reported, and the service keeps
            // running.
            UploadProgressSingleton.getInstance().uploadError(e.getMessage());
        }
    }

    private void showUploadCompletedNotification() {
        // Opens whichever activity in this package handles the action given at START.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(action).setPackage(getPackageName()), pendingIntentFlags());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && notificationManager != null) {
            createChannel(notificationManager);
        }
        // Uses channel "101", the same channel as the progress notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(UploadingService.this, "101")
                .setContentTitle("Uploading completed successfully")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        Notification notification = builder.build();
        // Assigning the field replaces every flag the builder set, including the ongoing flag, so
        // the notice can be dismissed and clears when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // A generated id keeps this notice apart from foreground notification 101, which
        // stopForeground has just removed.
        int id = NotificationIDGenerator.getID();
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

    private String createBroadcast(String eventId) {
        String broadcastId = FirebaseUtil.getInstance(this).GetBroadcastId();
        // The prefs values are defaults; a signed-in Firebase user's display name and photo
        // override them when present.
        String reporterName =  prefs.getString(getResources().getString(R.string.screen_name), "Anonymous reporter");
        String profileImageUrl = prefs.getString(getResources().getString(R.string.profile_img), getString(R.string.anonymous_reporter_img_url));
        String location = prefs.getString(getResources().getString(R.string.location), "");

        FirebaseUser user = FirebaseUtil.getInstance(getApplicationContext()).GetCurrentUser();
        if (user != null) {
            if (user.getDisplayName() != null) {
                reporterName = user.getDisplayName();
            }

            if (user.getPhotoUrl() != null) {
                profileImageUrl = user.getPhotoUrl().toString();
            }
        }

        FirebaseUtil.getInstance(getApplicationContext()).CreateUploadedBroadcast(
                eventId,
                broadcastId,
                reporterName,
                profileImageUrl,
                location);
        return broadcastId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
        // Only the "START" action begins an upload. A sticky restart delivers a null intent, so it
        // falls into the cancel branch.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("START")) {
            final String path = intent.getStringExtra("PATH");
            final String eventId = intent.getStringExtra("EVENT_ID");
            action = intent.getStringExtra(getResources().getString(R.string.action));
            // The Handler is bound to the thread calling onStartCommand, the main thread, so the
            // upload is started there.
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    uploadWithTransferUtility(path, eventId);
                    // The first foreground notification shows 0% until onProgressChanged sends
                    // real values.
                    startForeground(101, updateNotification(0));
                }
            };
            handler.post(runnable);
        } else {
            // Any other start request cancels the running upload
            if (handler != null && runnable != null) {
                try {
                    handler.removeCallbacks(runnable);
                } catch (Exception ex) {
                    Log.e("TAG_SNAP", "onStartCommand: ", ex);
                }
            }
            try {
                // Cancels uploads by type rather than by id, then leaves the foreground state and
                // stops.
                getTransferUtility().cancelAllWithType(TransferType.UPLOAD);
                this.stopForeground(true);
                this.stopSelf();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(NotificationManager notificationManager) {
        String name = "FileUploading";
        String description = "Notifications for upload status";
        String id = "101";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Creating a channel that already exists leaves its importance and sound as they are, so
        // calling this before every notification is harmless.
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.setDescription(description);
        // Sound, lights and vibration are all turned off so that frequent progress updates stay
        // silent.
        mChannel.setSound(null, null);
        mChannel.enableLights(false);
        mChannel.setVibrationPattern(new long[]{0});
        mChannel.enableVibration(false);
        notificationManager.createNotificationChannel(mChannel);
    }

    private static int pendingIntentFlags() {
        // API 23 and later get FLAG_IMMUTABLE, which newer targets require; older versions get no
        // flags.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private Notification updateNotification(int uploadProgress) {

        // Both PendingIntents use request code 0, but their intents differ in action and
        // component, so they stay separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(action).setPackage(getPackageName()), pendingIntentFlags());

        Intent notifyIntent = new Intent(getApplicationContext() , UploadVideoActivity.class);
        // The Cancel action does not stop the upload itself. It opens UploadVideoActivity with
        // this boolean extra, and that activity is left to act on it.
        notifyIntent.putExtra(getResources().getString(R.string.cancel_uploading), true);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent notifyActionResult = PendingIntent.getActivity(this, 0, notifyIntent, pendingIntentFlags());

        // For example, 42 becomes "42%" in the title and ticker.
        String progressText = "" + uploadProgress + "%";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "101";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && notificationManager != null) {
            createChannel(notificationManager);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                UploadingService.this, channelId)
                .setContentTitle(progressText)
                .setTicker(progressText)
                .setContentText("Uploading")
                .setVibrate(new long[]{0})
                .setProgress(100, uploadProgress, false)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .addAction (R.mipmap.ic_close, "Cancel", notifyActionResult)
                .setOngoing(true);


        return builder.build();
    }


}
