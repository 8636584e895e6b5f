package tv.velvatra.lib.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Collections;

import tv.velvatra.lib.R;
import tv.velvatra.lib.ui.FacebookLoginButton2;
import tv.velvatra.lib.ui.TwitterLoginButton2;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Login dialog: a Facebook or Twitter sign-in on the Velvatra Firebase app replaces the anonymous
 * reporter, stores the reporter, runs onLogIn and closes. The host activity forwards onActivityResult here.
 */
public class LoginFragment extends DialogFragment {
    private static final String TAG = "LoginFragment";

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private TwitterLoginButton2 twitterLoginButton;
    private String uid;
    private AsyncTask<String, Void, Void> onLogIn;
    private boolean isRegister;
    private Context context;

    public LoginFragment() {
    }

    public void init(String uid, AsyncTask<String, Void, Void> onLogIn, boolean isRegister) {
        this.uid = uid;
        this.onLogIn = onLogIn;
        this.isRegister = isRegister;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ((TextView) view.findViewById(R.id.loginTitle)).setText(isRegister ? R.string.register : R.string.login);
        LinearLayout buttons = view.findViewById(R.id.loginButtons);

        // Both buttons are built with the activity: the Twitter one needs it for authorize.
        FacebookLoginButton2 facebookLoginButton = new FacebookLoginButton2(getActivity());
        facebookLoginButton.setText(R.string.login_with_facebook);
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("public_profile"));
            }
        });
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signIn(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()), "Facebook", null);
            }

            @Override
            public void onCancel() {
                showMessage(R.string.login_cancelled);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Facebook login: ", error);
                showMessage(R.string.login_failed);
            }
        });
        buttons.addView(facebookLoginButton);

        // The kit is initialised first: the button disables itself otherwise.
        Twitter.initialize(getActivity());
        twitterLoginButton = new TwitterLoginButton2(getActivity());
        twitterLoginButton.setText(R.string.login_with_twitter);
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                signIn(TwitterAuthProvider.getCredential(session.getAuthToken().token, session.getAuthToken().secret),
                        "Twitter", session.getUserName());
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e(TAG, "Twitter login: ", exception);
                showMessage(R.string.login_failed);
            }
        });
        buttons.addView(twitterLoginButton);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (twitterLoginButton != null) {
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Signs in to the provider's account; the anonymous reporter it replaces is handed on, so that
     * CreateOrUpdateReporter records it as the new reporter's anonymousId and points it here.
     */
    private void signIn(final AuthCredential credential, final String provider, final String screenName) {
        final FirebaseAuth auth = FirebaseUtil.getInstance(context).GetFirebaseAuth();
        final FirebaseUser user = auth.getCurrentUser();
        final String anonymousId = user != null && user.isAnonymous() ? user.getUid() : uid;
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    onSignedIn(anonymousId, provider, screenName);
                } else {
                    Log.e(TAG, "signInWithCredential: ", task.getException());
                    showMessage(R.string.login_failed);
                }
            }
        });
    }

    private void onSignedIn(String anonymousId, String provider, String screenName) {
        FirebaseUtil firebaseUtil = FirebaseUtil.getInstance(context);
        String reporterId = firebaseUtil.GetCurrentReporterUid();
        FirebaseUser user = firebaseUtil.GetCurrentUser();
        // The name uploads carry (UploadingService reads screen_name).
        String name = screenName != null ? screenName : user.getDisplayName();
        if (name != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(FirebaseUtil.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(context.getString(R.string.screen_name), name).apply();
        }
        firebaseUtil.CreateOrUpdateReporter(anonymousId, provider);
        firebaseUtil.StoreCurrentUserData();
        onLogIn.execute(reporterId);
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    private void showMessage(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
