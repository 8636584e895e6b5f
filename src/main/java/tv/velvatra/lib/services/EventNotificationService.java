package tv.velvatra.lib.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import tv.velvatra.lib.ChatActivity;
import tv.velvatra.lib.R;
import tv.velvatra.lib.SpeedTest.UploadSpeedTestTask;
import tv.velvatra.lib.SupportForPaymentActivity;
import tv.velvatra.lib.WelcomeDialogActivity;
import tv.velvatra.lib.util.ActivityManager;
import tv.velvatra.lib.util.FirebaseInstanceSingleton;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.NotificationIDGenerator;
import tv.velvatra.lib.util.Utils;

public class EventNotificationService extends FirebaseMessagingService {
    private static final String TAG = "EventNotification";
    private static final String CHANNEL_ID = "Velvatra";
    private static final CharSequence CHANNEL_NAME = "Velvatra Channel";
    private DatabaseReference database;

    @Override
    public void onCreate() {
        super.onCreate();

        database =
                FirebaseDatabase.getInstance(FirebaseInstanceSingleton.getInstance(getApplicationContext()).getApp()).getReference();
    }

    /**
     * Chat payloads (with "isChatMessage") and invite or payment payloads take separate branches,
     * decided by which keys are present. A payload lacking any required key shows nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> message = remoteMessage.getData();
            Log.d(TAG, "Message data payload: " + message);


            if (message.containsKey("message") && message.containsKey("eventId") &&
                    message.containsKey("eventName") && message.containsKey("location")) {

                // Any payload carrying "isChatMessage" skips this branch, even if it also has
                // every invite key, so it is handled only as chat below.
                if (!message.containsKey("isChatMessage")) {

                    // A present "action" key is assumed to map to a non-null value; any other
                    // action value falls through to the invite path.
                    if (message.containsKey("action") && message.get("action").equals("payment_request")) {
                        showPaymentRequestNotification(getApplicationContext(), message.get("title"), message.get("message"));
                    } else {
                        showInviteNotification(getApplicationContext(), message.get("message"),
                                message.get("eventId"), message.get("eventName"), message.get("location"));

                        // Only invites record the event id locally; payment requests do not.
                        Utils.SaveEventIdLocally(getApplicationContext(), message.get("eventId"));
                    }
                }
            }

            if (message.containsKey("isChatMessage") && message.containsKey("eventId") &&
                    message.containsKey("message") && message.containsKey("title")) {

                showChatNotification(getApplicationContext(), message.get("eventId"),
                        message.get("title"), message.get("message"));
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Posts a high-priority notification that opens SupportForPaymentActivity above the app's
     * launch activity, so Back returns into the app. Nothing is shown when the user has turned
     * notifications off.
     */
    public static void showPaymentRequestNotification(Context context, String title, String message) {
        if (isNotificationsEnabled(context)) {
            int icon = context.getApplicationInfo().icon;

            NotificationManager manager = createNotificationChannel(context);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID);
            notification.setSmallIcon(icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                    .setContentTitle(Utils.capitalize(title))
                    .setContentText(Utils.capitalize(message))
                    .setSound(defaultSoundUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setLights(Color.BLUE, 3000, 3000)
            ;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notification.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                notification.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            Intent notificationIntent = new Intent(context, SupportForPaymentActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra is left out when message is null, so the activity must handle its absence.
            if (message != null)
                notificationIntent.putExtra(context.getString(R.string.message), message);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(SupportForPaymentActivity.class);
            if (context.getPackageManager() != null)
                stackBuilder.addNextIntent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

            stackBuilder.addNextIntent(notificationIntent);


            // Request code 0 with FLAG_UPDATE_CURRENT means all payment notifications share one
            // PendingIntent, whose extras are replaced by the newest one's.
            PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(notificationPendingIntent);

            Notification notif = notification.build();
            // Auto-cancel is added to the flags the builder set, such as the lights.
            notif.flags |= Notification.FLAG_AUTO_CANCEL;

            // ID of notification
            int id = NotificationIDGenerator.getID();
            if (manager != null) {
                manager.notify(id, notif);
            }
        }

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d(TAG, "Delete message ");
    }


    /**
     * Same pattern as the payment notification, but opens WelcomeDialogActivity with the event
     * details and adds a "Show on Map" action for the event location.
     */
    public static void showInviteNotification(Context context, String message, String eventId,
                                              String eventName, String location) {
        if (isNotificationsEnabled(context)) {
            // Each invite starts an upload speed test unless one is already running.
            if (UploadSpeedTestTask.GetStatus() != UploadSpeedTestTask.STATUS.RUNNING)
                UploadSpeedTestTask.startTest(context);

            Intent notificationIntentActions = new Intent(Intent.ACTION_VIEW, Utils.LocationToGMapUri(location));

            PendingIntent pIntentActions = PendingIntent.getActivity(context, 0, notificationIntentActions, PendingIntent.FLAG_UPDATE_CURRENT);
            int icon = context.getApplicationInfo().icon;

            NotificationManager manager = createNotificationChannel(context);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID);
            notification.setSmallIcon(icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                    .setContentTitle(Utils.capitalize(eventName))
                    .setContentText(Utils.capitalize(message))
                    .setSound(defaultSoundUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .addAction(new NotificationCompat.Action(R.mipmap.ic_navigation_black_24dp, "Show on Map", pIntentActions))
                    .setLights(Color.BLUE, 3000, 3000)
            ;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notification.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                notification.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            Intent notificationIntent = new Intent(context, WelcomeDialogActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra(context.getString(R.string.event_name), eventName);
            notificationIntent.putExtra(context.getString(R.string.event_id), eventId);
            notificationIntent.putExtra(context.getString(R.string.reporter_id),
                    FirebaseUtil.getInstance(context).GetCurrentReporterUid());
            notificationIntent.putExtra(context.getString(R.string.event_location), location);

            if (message != null)
                notificationIntent.putExtra(context.getString(R.string.event_message), message);

            // Runs asynchronously; the notification is posted without waiting for the privacy
            // lookup.
            savePrivateEventToUser(eventId, context);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(WelcomeDialogActivity.class);
            if (context.getPackageManager() != null)
                stackBuilder.addNextIntent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

            stackBuilder.addNextIntent(notificationIntent);

            // Request code derived from the event id gives each invited event its own
            // PendingIntent, so tapping an older invite opens its own event.
            PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(
                    eventId.hashCode(),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(notificationPendingIntent);


            Notification notif = notification.build();
            notif.flags |= Notification.FLAG_AUTO_CANCEL;

            // ID of notification
            int id = NotificationIDGenerator.getID();
            if (manager != null) {
                manager.notify(id, notif);
            }
        }


    }

    /**
     * Marks the event as private for the current user only when the event's "isPrivate" child is
     * true. A missing field, a false value or a cancelled read changes nothing.
     */
    private static void savePrivateEventToUser(final String eventId, final Context context) {
        FirebaseUtil.getInstance(context).IsEventPrivate(eventId,
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists() && dataSnapshot.hasChild("isPrivate")) {
                            Boolean isPrivate = dataSnapshot.child("isPrivate").getValue(Boolean.class);
                            if (isPrivate != null && isPrivate)
                                FirebaseUtil.getInstance(context).SetPrivateEventToUser(eventId);
                        } else
                            Log.d("TAG_SNAP", "onDataChange: The event old and don`t have isPrivate field");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d("TAG_SNAP", "onCancelled: " + databaseError.getMessage());

                    }
                });


    }


    /**
     * On API 26+ creating a channel that already exists does not change its importance, so a
     * change to IMPORTANCE_HIGH here only affects fresh installs. Below 26 channel stays null and
     * is never passed on.
     */
    private static NotificationManager createNotificationChannel(Context context) {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(channel);
        }
        return manager;
    }

    /**
     * Shows one notification per event that accumulates messages. It is suppressed while the
     * camera is open or the same chat is on screen; the broadcast at the end is sent either way.
     */
    public static void showChatNotification(Context context, String eventId, String title, String message) {

        if (isNotificationsEnabled(context) && !ActivityManager.getInstance().isCameraActivityRunning() &&
                !ActivityManager.getInstance().isChatActivityRunningWithChat(eventId)) {
            NotificationManager manager = createNotificationChannel(context);

            RemoteViews bigContentView = getRemoteView(context.getPackageName(), R.layout.custom_expanded_notification,
                    context.getApplicationInfo().icon, title, message);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(getRemoteView(context.getPackageName(), R.layout.custom_notification, context.getApplicationInfo().icon, title, message))
                    .setCustomBigContentView(bigContentView)
                    .setShowWhen(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE);

            // Below N the custom layouts hide their image, so the large icon takes its place.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            Intent intent = new Intent(context, ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(context.getString(R.string.event_id), eventId);

            intent.putExtra(context.getString(R.string.reporter_id),
                    FirebaseUtil.getInstance(context).GetCurrentReporterUid());

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            if (context.getPackageManager() != null)
                stackBuilder.addNextIntent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            stackBuilder.addNextIntent(intent);

            // Request code derived from the event id gives each chat its own PendingIntent, so
            // tapping one chat's notification does not open another chat.
            PendingIntent pi = stackBuilder.getPendingIntent(eventId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);

            // Reusing the id stored for this event makes a new message update the existing
            // notification rather than add another. On first use it falls back to the same
            // hashCode as the request code.
            int notificationId = getNotificationIdIfExist(context, eventId);
            if (notificationId == -1) {
                notificationId = eventId.hashCode();
            }

            // Must run before the fill below: that reads the stored list and would fail on a
            // missing key.
            storeNotificationMsgToSP(context, message, notificationId, eventId);
            fillExpandableNotificationFromSP(context, bigContentView, eventId);

            if (manager != null) {
                manager.notify(notificationId, builder.build());
            }
        }
        // Sent even when the notification was suppressed, so an open chat still learns of the new
        // message.
        sendBroadcastToChat(context, eventId);
    }

    private static RemoteViews getRemoteView(String packageName, int layoutId, int icon, String title, String message) {
        RemoteViews remoteViews = new RemoteViews(packageName, layoutId);

        remoteViews.setImageViewResource(R.id.image, icon);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, message);

        // Below N the image is hidden and the builder's large icon is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            remoteViews.setViewVisibility(R.id.image, View.GONE);

        }

        return remoteViews;
    }

    private static void sendBroadcastToChat(Context context, String eventId) {
        Intent broadcast = new Intent("VELVATRA_CHAT_NEW_MSG_ADDED");
        broadcast.putExtra("EVENT_ID", eventId);
        context.sendBroadcast(broadcast);
    }

    /**
     * Returns -1 when no id has been stored for this event yet.
     */
    private static int getNotificationIdIfExist(Context context, String eventId) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(eventId, -1);
    }

    private static void fillExpandableNotificationFromSP(Context context, RemoteViews remoteViews, String eventId) {
        Gson gson = new Gson();

        int i;
        SharedPreferences sharedPreferences = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
        // Expects the key written by storeNotificationMsgToSP; a missing entry would make fromJson
        // return null and Arrays.asList throw.
        List<String> messages = new ArrayList<String>
                (Arrays.asList(gson.fromJson(sharedPreferences.getString("NOTIFICATION_CHAT_MSG" +
                        eventId, null), String[].class)));
        StringBuilder lines = new StringBuilder();

        // Show at most the last 6 messages
        if(messages.size()>6)
            i=messages.size()-6;
        else
            i=0;

        for (; i < messages.size(); i++) {


            // Messages longer than 35 characters are cut to their first 34 followed by " ...".
            // Shorter ones are shown whole.
            if (messages.get(i).length() > 35) {
                // Encoding keeps markup in a message literal, since the lines are joined with <br>
                // and rendered through Html.fromHtml.
                lines.append(TextUtils.htmlEncode(messages.get(i).substring(0, 34)) + " ...");


            } else {
                lines.append(TextUtils.htmlEncode(messages.get(i)));

            }
            lines.append("<br>");
        }



        remoteViews.setTextViewText(R.id.text, Html.fromHtml(lines.toString()));
    }


    /**
     * Appends message to this event's JSON list and records the notification id both under the
     * event id key and as the most recent chat id. The stored list is never trimmed; only the
     * display is limited.
     */
    private static void storeNotificationMsgToSP(Context context, String message, int notificationId, String eventId) {
        if (context != null) {
            Gson gson = new Gson();
            List<String> messages;
            SharedPreferences sharedPreferences = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
            if (sharedPreferences.getString("NOTIFICATION_CHAT_MSG" + eventId, null) == null) {
                messages = new ArrayList<String>();
            } else {
                String json = sharedPreferences.getString("NOTIFICATION_CHAT_MSG"
                        + eventId, null);
                messages = new ArrayList<String>(
                        Arrays.asList(gson.fromJson(json, String[].class)));

            }

            messages.add(message);

            sharedPreferences.edit().putInt(eventId, notificationId).apply();

            sharedPreferences.edit().putInt("NOTIFICATION_CHAT_MSG_ID", notificationId).apply();

            sharedPreferences.edit().putString("NOTIFICATION_CHAT_MSG" + eventId, gson.toJson(messages)).apply();
        }

    }

    public static boolean isNotificationsEnabled(Context context) {

        // Notifications count as enabled until the user stores false; a null context counts as
        // disabled.
        if (context != null)
            return context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE).
                    getBoolean(context.getResources().getString(R.string.displayNotifications), true);
        else return false;
    }
}
