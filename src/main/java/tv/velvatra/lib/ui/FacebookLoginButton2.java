package tv.velvatra.lib.ui;

import android.content.Context;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

/**
 * Whenever a Facebook access token is present, both at construction and on every later change
 * while the button is in a window, the session is logged out at once.
 */
public class FacebookLoginButton2 extends Button{
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    public FacebookLoginButton2(Context c){
        super(c);

        callbackManager = CallbackManager.Factory.create();
        updateWithToken(AccessToken.getCurrentAccessToken());

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                updateWithToken(currentAccessToken);
            }
        };

        // Tracking starts immediately, so token changes are handled from construction on. It stops
        // when the button leaves its window and starts again if the button comes back.
        accessTokenTracker.startTracking();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accessTokenTracker.startTracking();
    }

    @Override
    protected void onDetachedFromWindow() {
        accessTokenTracker.stopTracking();
        super.onDetachedFromWindow();
    }

    private void updateWithToken(AccessToken currentAccessToken){
        if (currentAccessToken != null){
            LoginManager.getInstance().logOut();
        }
    }
}
