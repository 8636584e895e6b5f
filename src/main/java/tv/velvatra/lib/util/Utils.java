/*
 * Static Android helpers shared across the app: display and orientation queries, string and email
 * checks, stream bitrate and HLS playlist URL derivation, reverse geocoding, a timed view
 * fade-out, profile-photo and map URIs, a foreground check, and a locally persisted set of invited
 * event ids. The methods are independent of each other with two exceptions: getNameByLocation
 * changes the class-wide geocoding context, and SaveEventIdLocally and IsEventIdStoredLocally read
 * and write the same preference file and key.
 */
package tv.velvatra.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.PendingResult;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tv.velvatra.lib.DatabaseTypes.Broadcast;
import tv.velvatra.lib.R;

public class Utils {
    /**
     * One geocoding context shared by every getNameByLocation call; each call sets its API key
     * again before building a request.
     */
    static GeoApiContext geoApiContext = new GeoApiContext();

    public static int getRotation(Context context){
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static int getOrientation(Context context){
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Requires a non-empty string, because charAt(0) throws on "". Only the first character
     * changes; the rest is kept as is, so "hELLO" becomes "HELLO".
     */
    public static String capitalize(final String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Maps a measured speed onto fixed bitrate steps: 2500 and above gives 2500, [2000,2500) gives
     * 2000, [1500,2000) gives 1500, and [500,1500) gives 1000. For example, 1800 gives 1500.
     */
    public static int connectionQualityToBitrate(double speed, Context context){
        int finalBitrate = context.getResources().getInteger(R.integer.wowza_default_bitrate);
        // Negative speeds, and speeds in [0,500) that match no branch, keep the resource default.
        // NaN fails every comparison and also keeps it.
        if (speed < 0) {
            return finalBitrate;
        }else if (speed >= 2500){finalBitrate = 2500;}
        else if(speed >= 2000 && speed < 2500){finalBitrate = 2000;}
        else if(speed >= 1500 && speed < 2000){finalBitrate = 1500;}
        else if(speed >= 500 && speed < 1500){finalBitrate = 1000;}
        return finalBitrate;
    }

    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Formats epoch milliseconds as time then day/month/year in the device locale. If formatting
     * throws, the "xx" placeholder is returned.
     */
    public static String getDate(long date){
        String dateString = "xx";
        try {
            dateString = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault()).format(new Date(date));
        }catch (Exception ex){
            return dateString;
        }
        return dateString;
    }

    public static String removeWhiteSpaces(String value){
        return value.replaceAll("\\s+", "");
    }

    /**
     * Asynchronous: the result or failure arrives only through the given callback, and nothing is
     * returned here. Because the context is shared and static, concurrent callers all write the
     * same key onto it.
     */
    static void getNameByLocation(Context context, double latitude, double longitude, PendingResult.Callback<GeocodingResult[]> callback){
        geoApiContext.setApiKey(context.getString(R.string.google_maps_key));
        GeocodingApi.newRequest(geoApiContext).latlng(new LatLng(latitude, longitude))
                .setCallback(callback);
    }

    /**
     * Only NameNotFoundException counts as "not installed". Any other exception from
     * getPackageInfo propagates to the caller.
     */
    public static boolean  isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * After delay milliseconds, runs a one-second accelerating alpha fade from 1 to 0. The view
     * becomes GONE only in onAnimationEnd, so it stays laid out while it fades.
     */
    public static void fadeOutAndHideView(final View view, int delay) {
        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationStart(Animation animation) {}
        });
        // A no-argument Handler binds to the calling thread's Looper. This method must therefore
        // run on a thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(fadeOut);
            }
        }, delay);
    }

    /**
     * Returns null when the user has fewer than two provider entries, or when the entry at index 1
     * is null. Otherwise the URL asks for a 300x300 picture for that entry's uid.
     */
    public static String getFacebookPhotoUrl(FirebaseUser user) {
        // the Facebook profile is taken as the second entry of the provider data
        if (user.getProviderData().size() > 1) {
            UserInfo profile = user.getProviderData().get(1);
            if (profile != null) {
                return "https://graph.facebook.com/"+ profile.getUid() + "/picture?width=300&height=300";
            }
        }
        return null;
    }

    public static String getFacebookPhotoUrl(String facebookUserId) {
        return "https://graph.facebook.com/"+ facebookUserId + "/picture?width=300&height=300";
    }

    /**
     * Builds host/application/stream plus a quality suffix and the playlist path with the DVR
     * query. SOURCE adds "_source", p720 adds "_720p", and p360 adds "_360p".
     */
    static String hlsUrlFromBroadcastConfig(String host, WZBroadcastConfig mWZConfig, Broadcast.Quality quality){
        switch (quality){
            case SOURCE:
                return(host + "/" + mWZConfig.getApplicationName() + "/"
                        + mWZConfig.getStreamName()  + "_source/playlist.m3u8?DVR");
            case p720:
                return(host + "/" + mWZConfig.getApplicationName() + "/"
                        + mWZConfig.getStreamName() + "_720p/playlist.m3u8?DVR");
            case p360:
                return(host + "/" + mWZConfig.getApplicationName() + "/"
                        + mWZConfig.getStreamName()  + "_360p/playlist.m3u8?DVR");
                // Any other quality uses the bare stream name with no suffix.
                default:
                    return(host + "/" + mWZConfig.getApplicationName() + "/"
                            + mWZConfig.getStreamName() + "/playlist.m3u8?DVR");
        }
    }

    /**
     * Divides by 1024 with rounding only above 1024. For example, 5000 becomes round(4.88) = 5.
     * Values of 1024 or less come back unchanged.
     */
    public static int BpsToKbps(int baudsRate){
        int bps = baudsRate;
        if (bps > 1024) {
            bps = Math.round(bps / 1024f);
        }
        return bps;
    }

    /**
     * Percent-encodes the location as UTF-8 into the destination parameter of a directions URL, so
     * "Main St" is appended as "Main+St".
     */
    public static Uri LocationToGMapUri(String location) {

        final String baseMapUrl = "https://www.google.com/maps/dir/?api=1";

        String destination = "";

        try {
            destination = "&destination=" + URLEncoder.encode(location, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback that uses the deprecated single-argument encode, which relies on the
            // platform default charset.
            destination = "&destination=" + URLEncoder.encode(location);
        }
        return Uri.parse(baseMapUrl + destination);
    }

    /**
     * True when any running process named after this package reports IMPORTANCE_FOREGROUND.
     */
    public static boolean AppInForeground(@NonNull Context context){
        boolean isinforeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        if (appProcesses == null) {
            return isinforeground;
        }
        String packageName = context.getPackageName();
        // The loop does not stop at the first match, so if several processes share the package
        // name, any foreground one makes the result true.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                if( appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    isinforeground = true;
                }
            }
        }
        return isinforeground;
    }

    /**
     * Adds event_id to the invited-events string set in the private preference file. Adding an id
     * that is already present leaves the set unchanged.
     */
    public static void SaveEventIdLocally(Context context, String event_id){
        SharedPreferences settings;
        settings = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE).edit();
        // Passing null as the default lets the first save tell "never stored" apart from an
        // existing set.
        Set<String> events = settings.getStringSet(context.getResources().getString(R.string.invited_events_list), null);
        if(events != null ) {
            // the set returned by SharedPreferences must not be modified in place
            Set<String> updated = new HashSet<String>(events);
            updated.add(event_id);
            editor.putStringSet(context.getResources().getString(R.string.invited_events_list), updated);
        }else {
            Set<String> new_set = new HashSet<String>();
            new_set.add(event_id);
            editor.putStringSet(context.getResources().getString(R.string.invited_events_list),new_set);
        }
        // apply() writes asynchronously. An immediate IsEventIdStoredLocally still sees the new
        // id, because it reads the same in-memory preferences.
        editor.apply();
    }

    /**
     * Reads the set written by SaveEventIdLocally. A null context, or no set saved yet, gives
     * false.
     */
    public static boolean IsEventIdStoredLocally(Context context, String event_id){
        if (context == null) return false;
        SharedPreferences settings;
        settings = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
        Set<String> events = settings.getStringSet(context.getResources().getString(R.string.invited_events_list), null);
        if (events != null) {
            return events.contains(event_id);
        }else {
            return false;
        }

    }
}
