package tv.velvatra.lib.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import tv.velvatra.lib.R;
import tv.velvatra.lib.locationRequest.SingleShotLocationProvider;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Job that stores one fresh location. A low-importance notification is shown while the request is
 * issued.
 */
public class LocationServiceFDJ extends JobService {

    private static final String LOCATION_CHANNEL = "LocationChannel";
    private static final String LOCATION_NAME = "LocationName";
    /**
     * Fixed id so the cancel in onStartJob removes exactly this notification.
     */
    private static final int NOTIFICATION_ID = 43;
    NotificationManager manager;

    /**
     * API 26+ only, because showNotification builds a NotificationChannel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onStartJob(JobParameters parameters) {

        try {

            showNotification();

            // The callback runs later; the job has already returned false and its notification is
            // cancelled by then.
            SingleShotLocationProvider.requestSingleFusedUpdateLocation(this,
                    new SingleShotLocationProvider.LocationCallback() {

                        @Override
                        public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                            if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                                Log.d("TAG_SNAP", "onNewLocationAvailable: JobService location update"
                                        + location.latitude + " *** " + location.longitude);
                                FirebaseUtil.getInstance(getApplicationContext()).
                                        StoreLastKnownLocation(location.latitude, location.longitude);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("LocationJob", "onStartJob: ", e);
        }
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        // false tells the dispatcher no work is still pending for this job.
        return false;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotification() {
        // Low importance with lights and vibration off keeps this notification silent.
        NotificationChannel channel = new NotificationChannel(
                LOCATION_CHANNEL,
                LOCATION_NAME, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(false);
        channel.enableVibration(false);

        int icon = getApplicationInfo().icon;

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this,
                channel.getId()).
                setSmallIcon(icon).
                setContentTitle(getString(R.string.app_name)).
                setContentText(getString(R.string.location_notification_text)).
                setPriority(NotificationCompat.PRIORITY_DEFAULT).
                setVibrate(new long[]{0L}).
                setChannelId(channel.getId()).setAutoCancel(true);


        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setContentIntent(pi);


        manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        if (manager != null) {
            manager.createNotificationChannel(channel);

            manager.notify(NOTIFICATION_ID, notification.build());

        }

    }


    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false means a stopped job is not rescheduled.
        return false;
    }
}
