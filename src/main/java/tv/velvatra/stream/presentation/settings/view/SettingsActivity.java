/*
 * Shows the settings screen: profile avatar and name, a notification toggle, logout, account
 * removal, and links to contact, terms, privacy and licences. Profile data and the removal dialog
 * come through the presenter, which calls back into the ISettingsView methods. Notifications,
 * logout and deletion go straight to the SDK. Every click goes through one onClick switch on the
 * view id. Leaving by close, back or logout always opens the map activity and finishes this one.
 */
package tv.velvatra.stream.presentation.settings.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.mvp.MvpAppCompatActivity;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.INotificationCallback;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.R;
import tv.velvatra.stream.presentation.map.view.MapsActivity;
import tv.velvatra.stream.presentation.settings.presenter.SettingsPresenter;

public class SettingsActivity extends MvpAppCompatActivity implements ISettingsView, View.OnClickListener {

    @InjectPresenter
    SettingsPresenter presenter;
    private TextView notificationsActionTxt;
    private TextView logoutTxt;
    /**
     * True when notifications are off, and the label then offers to enable them. It stays false
     * until the SDK callback reports the real status.
     */
    private boolean isNotificationDisabled = false;
    private AlertDialog alertDialog;
    private TextView contactTxt;
    private TextView termsTxt;
    private TextView privacyTxt;
    /**
     * The default colour of the about links, saved before any tap turns a link black and restored
     * in onResume.
     */
    private ColorStateList oldColorTxt;
    private TextView usedSoftTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Moxy binds the presenter during super.onCreate, so the init methods below can already
        // call it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.closeSettings).setOnClickListener(this);

        // setContentView must stay above these calls, because the view methods look up widgets by
        // id. A profile result that arrives before the view attaches is held by the view state and
        // applied on attach.
        initProfileBox();
        initAccountBox();
        initAboutBox();
    }

    private void initProfileBox() {
        presenter.getBackgroundAvatarImg();
        presenter.getUserNameAndRole();
    }

    private void initAccountBox() {
        notificationsActionTxt = findViewById(R.id.notificationsActionTxt);

        // The label follows the status the SDK reports, and until that callback runs the text is
        // whatever the layout defines.
        VelvatraSDK.GetNotificationsStatus(this, new INotificationCallback() {
            @Override
            public void onNotificationDisable(boolean isNotificationDisabled) {
                SettingsActivity.this.isNotificationDisabled = isNotificationDisabled;
                if (SettingsActivity.this.isNotificationDisabled) {
                    notificationsActionTxt.setText(R.string.enable_notifications);
                } else {
                    notificationsActionTxt.setText(R.string.disable_notifications);
                }
            }
        });

        notificationsActionTxt.setOnClickListener(this);

        findViewById(R.id.removeAccountTxt).setOnClickListener(this);

        // Kept as a field because removeAccount reuses the logout path by clicking this view.
        logoutTxt = findViewById(R.id.logoutTxt);
        logoutTxt.setOnClickListener(this);
    }

    private void initAboutBox() {
        contactTxt = findViewById(R.id.contactTxt);
        contactTxt.setOnClickListener(this);
        termsTxt = findViewById(R.id.termsTxt);
        termsTxt.setOnClickListener(this);
        privacyTxt = findViewById(R.id.privacyTxt);
        privacyTxt.setOnClickListener(this);

        // Only contactTxt's colours are saved, and onResume applies them to all four links.
        oldColorTxt = contactTxt.getTextColors();

        usedSoftTxt = findViewById(R.id.usedSoftTxt);
        usedSoftTxt.setOnClickListener(this);
    }

    @Override
    public void setAvatarImg(String url) {
        ImageView backgroundImg = findViewById(R.id.backgroundProfileImg);
        ImageView avatarImg = findViewById(R.id.userAvatarImg);

        String updatedUrl = checkIfTwitterImg(url);

        // A null or empty URL leaves both images as the layout draws them.
        if (updatedUrl != null && !updatedUrl.isEmpty()) {
            // The avatar is circle-cropped, shows the account icon while loading and on failure,
            // and is cached on disk in all forms.
            Glide.with(getApplicationContext())
                    .load(updatedUrl)
                    .apply(new RequestOptions()
                            .optionalCircleCrop()
                            .placeholder(R.mipmap.ic_account_circle)
                            .error(R.mipmap.ic_account_circle)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(avatarImg);
            // Clearing the padding lets the loaded picture fill the whole background view.
            backgroundImg.setPadding(0, 0, 0, 0);
            Glide.with(getApplicationContext())
                    .load(updatedUrl)
                    .apply(new RequestOptions()
                            .centerCrop())
                    .into(backgroundImg);
        }
    }

    private String checkIfTwitterImg(String avatarUrl) {
        // The URL is rewritten only when the login provider name contains Twitter. Then every
        // "normal" becomes "400x400", so .../pic_normal.jpg turns into .../pic_400x400.jpg. Other
        // URLs, and null, are returned unchanged.
        if (avatarUrl != null && FirebaseUtil.getInstance(this).GetLoginProvider().contains("Twitter")) {
            if (avatarUrl.contains("normal")) {
                return avatarUrl.replace("normal", "400x400");
            } else {
                return avatarUrl;
            }
        } else {
            return avatarUrl;
        }
    }

    @Override
    public void setUserNameAndRole(String userName) {
        TextView userNameTxt = findViewById(R.id.userNameTxt);

        // A null or empty name keeps the layout's text.
        if (userName != null && !userName.isEmpty()) {
            userNameTxt.setText(userName);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the map screen rather than to whichever activity was below this one.
        startActivity(new Intent(this, MapsActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeSettings:
                startActivity(new Intent(this, MapsActivity.class));
                finish();
                break;
            case R.id.notificationsActionTxt:
                // The label and the flag change locally, and no result from the SDK call is read
                // back.
                if (isNotificationDisabled) {
                    notificationsActionTxt.setText(R.string.disable_notifications);
                    VelvatraSDK.EnableNotifications(this);
                    isNotificationDisabled = false;
                } else {
                    notificationsActionTxt.setText(R.string.enable_notifications);
                    VelvatraSDK.DisableNotifications(this);
                    isNotificationDisabled = true;
                }
                break;
            case R.id.removeAccountTxt:
                // The presenter builds the dialog texts and calls showGenericDialog back on this
                // activity.
                presenter.showRemoveDialog();
                break;
            case R.id.logoutTxt:
                // Passes no callback and opens the map screen as soon as the call returns.
                VelvatraSDK.LogOut(this, null);
                startActivity(new Intent(this, MapsActivity.class));
                finish();
                break;
            case R.id.contactTxt:
                // Each link turns black when tapped, and onResume restores its colour when the
                // user comes back.
                setTextColor(contactTxt);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/plain");
                emailIntent.setData(Uri.parse("mailto:info@company.example" + "?subject=" + "Android contact:"));
                startActivity(emailIntent);
                break;
            case R.id.termsTxt:
                setTextColor(termsTxt);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/terms")));
                break;
            case R.id.privacyTxt:
                setTextColor(privacyTxt);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/privacy-policy")));
                break;
            case R.id.usedSoftTxt:
                setTextColor(usedSoftTxt);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/licenses")));
                break;
            default:
                break;
        }
    }

    @Override
    public void showGenericDialog(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback) {
        // Without an inflater, the method falls back to a plain AlertDialog with fixed buttons.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = null;
        if (layoutInflater != null) {
            dialogView = layoutInflater.inflate(R.layout.generic_dialog_view, null);
        }

        // Each call replaces the stored dialog, so hideDialog only reaches the latest one.
        alertDialog = new AlertDialog.Builder(this).create();

        if (dialogView != null) {
            alertDialog.setView(dialogView);

            TextView titleTxt = dialogView.findViewById(R.id.titleTxt);
            // A null title, body or button label hides that widget instead of showing empty text.
            if (titleMsg == null) {
                titleTxt.setVisibility(View.GONE);
            } else {
                titleTxt.setText(titleMsg);
            }

            TextView bodyTxt = dialogView.findViewById(R.id.bodyTxt);
            if (bodyMsg == null) {
                bodyTxt.setVisibility(View.GONE);
            } else {
                bodyTxt.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
                bodyTxt.setText(bodyMsg);
            }

            Button agreeBtn = dialogView.findViewById(R.id.agreeBtn);
            if (positiveBtnMsg == null) {
                agreeBtn.setVisibility(View.GONE);
            } else {
                agreeBtn.setText(positiveBtnMsg);
                // These are plain View listeners rather than dialog listeners, so the dialog stays
                // open until a callback dismisses it, as the hideDialog path does.
                agreeBtn.setOnClickListener(positiveCallback);
            }

            Button disagreeBtn = dialogView.findViewById(R.id.disagreeBtn);
            if (negativeBtnMsg == null) {
                disagreeBtn.setVisibility(View.GONE);
            } else {
                disagreeBtn.setText(negativeBtnMsg);
                disagreeBtn.setOnClickListener(negativeCallback);
            }

            // Because it cannot be cancelled, back and outside taps cannot close it, and only its
            // buttons can.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // The fallback does not use the caller's listeners, and AlertDialog dismisses itself
            // after either button, so both buttons just close it.
            alertDialog.setTitle(titleMsg);
            alertDialog.setMessage(bodyMsg);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    private void setTextColor(TextView txtView) {
        txtView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
    }

    @Override
    public void hideDialog() {
        // Does nothing when no dialog has been shown yet.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void removeAccount() {
        // Deletes through the SDK and then clicks the logout view, so removal ends exactly like a
        // logout, map redirect included. This needs logoutTxt to be set, which happens in
        // initAccountBox.
        VelvatraSDK.DeleteReporter(this);
        logoutTxt.performClick();
    }

    @Override
    protected void onResume() {
        // Restores the link colours after the user returns from a mail or browser app opened by a
        // tap.
        contactTxt.setTextColor(oldColorTxt);
        termsTxt.setTextColor(oldColorTxt);
        privacyTxt.setTextColor(oldColorTxt);
        usedSoftTxt.setTextColor(oldColorTxt);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A dialog still open would leak its window with this activity.
        hideDialog();
        super.onDestroy();
    }
}
