/*
 * A Button that starts Twitter sign-in when clicked. The constructor resolves the host Activity
 * from the context and keeps it in a weak reference. It installs an internal click listener
 * through the superclass and disables the button when TwitterCore is not ready. On click, that
 * listener logs a missing callback or unusable activity, then calls TwitterAuthClient.authorize
 * with the activity and the stored callback, and then forwards the click to any listener given
 * through setOnClickListener. The host Activity must pass its onActivityResult calls to this
 * button so the auth client can complete the flow.
 */
package tv.velvatra.lib.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.ref.WeakReference;

public class TwitterLoginButton2 extends Button {
    static final String TAG = "Twitter";
    static final String ERROR_MSG_NO_ACTIVITY = "TwitterLoginImageView requires an activity. "
            + "Override getActivity to provide the activity for this button.";
    final WeakReference<Activity> activityRef;
    /**
     * Volatile so the double-checked creation in getTwitterAuthClient publishes a fully built
     * client to other threads; stays null until first use unless the package-private constructor
     * supplied one.
     */
    volatile TwitterAuthClient authClient;
    /**
     * Listener set by callers; it runs after authorize has been called, not in place of it.
     */
    OnClickListener onClickListener;
    Callback<TwitterSession> callback;

    public TwitterLoginButton2(Activity activity) {
        this(activity, null);
    }

    public TwitterLoginButton2(Context context) {
        this(context, null);
    }

    public TwitterLoginButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterLoginButton2(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    /**
     * Package-private so a TwitterAuthClient can be injected; passing null defers creation to
     * getTwitterAuthClient.
     */
    TwitterLoginButton2(Context context, AttributeSet attrs, int defStyle, TwitterAuthClient client) {
        super(context, attrs, defStyle);
        // Building this button with a context that is not an Activity throws IllegalStateException
        // here, except in the layout editor. The activity is held weakly so the button does not
        // keep it alive.
        this.activityRef = new WeakReference<>(getActivity());
        this.authClient = client;
        // Goes through super because this class's setOnClickListener only stores the caller's
        // listener; calling this class's version here would leave the button with no login
        // handler.
        super.setOnClickListener(new LoginClickListener());
        checkTwitterCoreAndEnable();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupImageView() {
        super.setOnClickListener(new LoginClickListener());
    }

    /**
     * Null is rejected at once; the click handler only logs a missing callback and still calls
     * authorize with it.
     */
    public void setCallback(Callback<TwitterSession> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        this.callback = callback;
    }

    public Callback<TwitterSession> getCallback() {
        return this.callback;
    }

    /**
     * Results with another request code are ignored. Both calls use getTwitterAuthClient, so the
     * client may be created here if no click happened first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null only in the layout editor; subclasses hosted in a non-Activity context can
     * override this to supply the activity.
     */
    protected Activity getActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        } else if (isInEditMode()) {
            return null;
        }
        throw new IllegalStateException(ERROR_MSG_NO_ACTIVITY);
    }

    /**
     * Does not replace the login handler; the stored listener runs after authorization has
     * started.
     */
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Double-checked locking on the class object: the unsynchronized check skips the lock once a
     * client exists, and the second check inside the lock stops two threads from each creating
     * one.
     */
    TwitterAuthClient getTwitterAuthClient() {
        if (this.authClient == null) {
            synchronized (TwitterLoginButton2.class) {
                if (this.authClient == null) {
                    this.authClient = new TwitterAuthClient();
                }
            }
        }
        return this.authClient;
    }

    /**
     * TwitterCore.getInstance throwing IllegalStateException is logged and turns the button off;
     * the check is skipped in the layout editor.
     */
    private void checkTwitterCoreAndEnable() {
        if (!isInEditMode()) {
            try {
                TwitterCore.getInstance();
            } catch (IllegalStateException ex) {
                Log.e(TAG, ex.getMessage());
                setEnabled(false);
            }
        }
    }

    private class LoginClickListener implements OnClickListener {

        private LoginClickListener() {
        }

        /**
         * Both checks only log, so authorize is still reached when the callback or activity is
         * missing; the caller's listener fires last.
         */
        public void onClick(View v) {
            checkCallback(TwitterLoginButton2.this.callback);
            checkActivity(TwitterLoginButton2.this.activityRef.get());
            TwitterLoginButton2.this.getTwitterAuthClient().authorize(TwitterLoginButton2.this.activityRef.get(), TwitterLoginButton2.this.callback);
            if (TwitterLoginButton2.this.onClickListener != null) {
                TwitterLoginButton2.this.onClickListener.onClick(v);
            }
        }

        private void checkCallback(Callback callback) {
            if (callback == null) {
                Log.e(TwitterLoginButton2.TAG, "Callback must not be null, did you call setCallback?");
            }
        }

        private void checkActivity(Activity activity) {
            if (activity == null || activity.isFinishing()) {
                Log.e(TwitterLoginButton2.TAG, ERROR_MSG_NO_ACTIVITY);
            }
        }
    }
}
