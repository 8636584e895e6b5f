package tv.velvatra.lib.util;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import tv.velvatra.lib.R;

/**
 * This singleton gets the current Firebase app. The configuration is read from string resources.
 */
public class FirebaseInstanceSingleton {


    /**
     * App's firebase name
     */
    public static final String FIREBASE_APP_NAME = "VELVATRA";
    private static final FirebaseInstanceSingleton ourInstance = new FirebaseInstanceSingleton();

    /**
     * Every call checks for the named app and creates it if it is missing, so a context is needed
     * each time. The singleton itself holds no state.
     */
    public static FirebaseInstanceSingleton getInstance(Context context) {
        configureFirebaseVelvatra(context);
        return ourInstance;
    }

    private FirebaseInstanceSingleton() {}

    /**
     * Configures velvatra specific firebase instance if it has not already been done.
     *
     * @param context Application context.
     */
    private static void configureFirebaseVelvatra(Context context) {
        // The options are built on every call but only used when the app does not exist yet.
        FirebaseOptions options = new FirebaseOptions.Builder()
            .setApplicationId(context.getString(R.string.velvatra_firebase_app_id))
            .setApiKey(context.getString(R.string.velvatra_firebase_api_key))
            .setDatabaseUrl(context.getString(R.string.velvatra_firebase_database_url))
            .setGcmSenderId(context.getString(R.string.velvatra_firebase_gcm_sender_id))
            .build();

        // FirebaseApp throws IllegalStateException if an app with an existing name is initialized
        // again, hence this check.
        if (shouldInitializeFirebaseApp(context, FIREBASE_APP_NAME)) {
            FirebaseApp.initializeApp(context, options, FIREBASE_APP_NAME);
        }
    }

    /**
     *  Checks if the firebase app has been already initialized
     */
    private static boolean shouldInitializeFirebaseApp(Context context, String appName) {
        // Apps are matched by name only. An existing app with different options is reused as it
        // is.
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            if (app.getName().equals(appName)) {
                return false;
            }
        }
        return true;
    }


    /**
     *  @return Velvatra specific FirebaseApp instance.
     */
    public FirebaseApp getApp() {
        // Throws IllegalStateException if the named app was never initialized. Obtaining this
        // object through getInstance(Context) ensures that it was.
        return FirebaseApp.getInstance(FIREBASE_APP_NAME);
    }

}
