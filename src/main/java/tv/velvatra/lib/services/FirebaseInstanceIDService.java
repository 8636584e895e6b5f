package tv.velvatra.lib.services;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.util.FirebaseInstanceSingleton;
import tv.velvatra.lib.util.FirebaseUtil;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    FirebaseUser currentUser;



    FirebaseAuth mAuth;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.

        FirebaseApp app = FirebaseInstanceSingleton.getInstance(getApplicationContext()).getApp();        final String refreshedToken = FirebaseInstanceId.getInstance(app).getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        mAuth = FirebaseAuth.getInstance(app);
        currentUser = mAuth.getCurrentUser();

        new AsyncTask<String, Void, Void>(){

            @Override
            protected Void doInBackground(String... userIds) {
                sendRegistrationToServer(userIds[0], refreshedToken);
                return null;
            }
        };

        if (currentUser == null) {
            FirebaseUtil.getInstance(getApplicationContext()).GetFirebaseAuth().addAuthStateListener(new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    if(firebaseAuth.getCurrentUser() != null) {
                        sendRegistrationToServer(firebaseAuth.getCurrentUser().getUid(), refreshedToken);
                        //Remove the listener
                        FirebaseUtil.getInstance(getApplicationContext()).GetFirebaseAuth().removeAuthStateListener(this);
                    }
                }
            });

        } else {
            sendRegistrationToServer(currentUser.getUid(), refreshedToken);
        }
    }

    /**
     * Stores the user's FCM token together with the affiliate id.
     *
     * @param userId The user's uid.
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String userId, String token) {
        // The token is stored together with the affiliate id reported by VelvatraSDK.
        FirebaseUtil.getInstance(getApplicationContext()).UpdateUserFCMToken(userId, token, VelvatraSDK.getAffiliateId());
    }

    @Override
    public void onDestroy() {
    }
}
