/*
 * Shows the settings screen and acts as the view that the settings presenter drives. onCreate sets
 * the layout and fills three sections. The profile box asks the presenter for the avatar and name,
 * and the results return through setAvatarImg and setUserNameAndRole. The account box reads the
 * notification status from the SDK and wires the notification, removal and logout actions, while
 * the about box wires items that open a mail app or web pages. Clicks on the screen's own views
 * all go through one onClick dispatch on view id. The alertDialog field links showGenericDialog to
 * hideDialog, and onResume uses oldColorTxt to restore the link colors that were darkened on
 * click.
 */
package tv.velvatra.lib.mapApp.presentation.settings.view;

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

import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.INotificationCallback;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;
import tv.velvatra.lib.util.FirebaseUtil;

public class SettingsActivity extends MvpAppCompatActivity implements ISettingsView, View.OnClickListener {

    private TextView logoutTxt, contactTxt, termsTxt, privacyTxt, usedSoftTxt, notificationsActionTxt;
    /**
     * Mirrors the SDK notification state. The status callback sets it and each toggle click flips
     * it, and it decides which label and SDK call the next click uses.
     */
    private boolean isNotificationDisabled = false;
    /**
     * The original link text colors, captured from contactTxt and used to undo the click color on
     * all four links.
     */
    private ColorStateList oldColorTxt;
    /**
     * The last dialog shown. Each showGenericDialog call replaces it, and hideDialog dismisses it.
     */
    private AlertDialog alertDialog;

    /**
     * Moxy assigns this during super.onCreate, so it is ready when initProfileBox runs.
     */
    @InjectPresenter SettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ImageView closeSettings = findViewById(R.id.closeSettings);
        closeSettings.setOnClickListener(this);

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
        // The callback's flag chooses the label: a disabled state shows the enable text and an
        // enabled state shows the disable text.
        VelvatraSDK.GetNotificationsStatus(this, new INotificationCallback() {
            @Override
            public void onNotificationDisable(boolean isDisabled) {
                isNotificationDisabled = isDisabled;
                if (isNotificationDisabled) {
                    notificationsActionTxt.setText(R.string.enable_notifications);
                } else {
                    notificationsActionTxt.setText(R.string.disable_notifications);
                }
            }
        });
        notificationsActionTxt.setOnClickListener(this);

        TextView removeAccountTxt = findViewById(R.id.removeAccountTxt);
        removeAccountTxt.setOnClickListener(this);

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

        // Captured once from contactTxt and later applied to all four links, so the links are
        // treated as sharing one color.
        oldColorTxt = contactTxt.getTextColors();

        usedSoftTxt = findViewById(R.id.usedSoftTxt);
        usedSoftTxt.setOnClickListener(this);
    }

    @Override
    public void setAvatarImg(String imgUrl) {
        ImageView imageView = findViewById(R.id.backgroundProfileImg);
        ImageView userAvatarImg = findViewById(R.id.userAvatarImg);
        // Upgrades the URL for the checked provider before loading. A null or empty result leaves
        // both images unchanged.
        String newImageUrl = checkIfTwitterImg(imgUrl);

        if (newImageUrl != null && !newImageUrl.isEmpty()) {

            Glide
                    .with(getApplicationContext())
                    .load(newImageUrl)
                    .apply(new RequestOptions()
                            .optionalCircleCrop()
                            .placeholder(R.mipmap.ic_account_circle)
                            .error(R.mipmap.ic_account_circle)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(userAvatarImg);

            // Clears the padding so the loaded background fills the image view edge to edge.
            imageView.setPadding(0, 0, 0, 0);

            Glide
                    .with(getApplicationContext())
                    .load(newImageUrl)
                    .apply(new RequestOptions()
                            .centerCrop())
                    .into(imageView);
        }
    }

    private String checkIfTwitterImg(String imgUrl) {
        // Rewrites only when the login provider name contains "Twitter". For example,
        // ".../photo_normal.jpg" becomes ".../photo_400x400.jpg", and every occurrence of "normal"
        // is replaced. Other URLs, and null, come back unchanged.
        if (imgUrl != null
                && FirebaseUtil.getInstance(this).GetLoginProvider().contains("Twitter")) {
            if (imgUrl.contains("normal")){
                return imgUrl.replace("normal", "400x400");
            }else{
                return imgUrl;
            }
        }

        return imgUrl;
    }

    @Override
    public void setUserNameAndRole(String userName) {
        TextView usernameAndRoleTxt = findViewById(R.id.userNameTxt);
        // A null or empty name keeps whatever text the layout already shows.
        if (userName != null && !userName.isEmpty()) {
            usernameAndRoleTxt.setText(userName);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the map screen: it starts MapsActivity and finishes this
        // activity, then runs the default back handling.
        startActivity(new Intent(this, MapsActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches by view id, and an id with no branch does nothing.
        int id = view.getId();

        if (id == R.id.contactTxt) {
            // Darkens the link before leaving, and onResume restores its color when the user
            // returns.
            setTextColor(contactTxt);
            intent = new Intent(android.content.Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            // The subject is passed as a query parameter of the mailto URI.
            intent.setData(Uri.parse("mailto:contact@vendor.example?subject=" + "Android contact:"));
            startActivity(intent);
        } else if (id == R.id.usedSoftTxt) {
            setTextColor(usedSoftTxt);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/licenses"));
            startActivity(intent);
        } else if (id == R.id.termsTxt) {
            setTextColor(termsTxt);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/terms"));
            startActivity(intent);
        } else if (id == R.id.privacyTxt) {
            setTextColor(privacyTxt);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy-policy"));
            startActivity(intent);
        } else if (id == R.id.logoutTxt) {
            // Logs out without a callback, then reopens the map screen and closes settings.
            // removeAccount reuses this branch through performClick.
            VelvatraSDK.LogOut(this, null);
            startActivity(new Intent(this, MapsActivity.class));
            finish();
        } else if (id == R.id.removeAccountTxt) {
            // The presenter builds the confirmation dialog and sends it back through
            // showGenericDialog.
            presenter.showRemoveDialog();
        } else if (id == R.id.notificationsActionTxt) {
            // Updates the label, the SDK call and the flag together, so the next click takes the
            // opposite branch. For example, from the disabled state one click shows the disable
            // label, enables notifications and sets the flag to false.
            if (isNotificationDisabled) {
                notificationsActionTxt.setText(R.string.disable_notifications);
                VelvatraSDK.EnableNotifications(this);
                isNotificationDisabled = false;
            } else {
                notificationsActionTxt.setText(R.string.enable_notifications);
                VelvatraSDK.DisableNotifications(this);
                isNotificationDisabled = true;
            }
        } else if (id == R.id.closeSettings) {
            startActivity(new Intent(this, MapsActivity.class));
            finish();
        }
    }

    @Override
    public void showGenericDialog(String titleMsg, String bodyMsg, String positiveMsg, String negativeMsg, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback) {
        // Builds the dialog from a custom layout when an inflater is available, and otherwise
        // falls back to a standard alert with fixed buttons.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialogView = null;
        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.generic_dialog_view, null);
        }

        alertDialog = new AlertDialog.Builder(this).create();

        if (dialogView != null) {
            alertDialog.setView(dialogView);

            TextView title = dialogView.findViewById(R.id.titleTxt);

            // In the custom layout, a null argument hides its view, so callers can omit the title,
            // the body or either button.
            if (titleMsg == null){
                title.setVisibility(View.GONE);
            }else{
                title.setText(titleMsg);
            }

            TextView bodyText = dialogView.findViewById(R.id.bodyTxt);

            if (bodyMsg == null){
                bodyText.setVisibility(View.GONE);
            }else{
                // The body text is shown in red whenever it is present.
                bodyText.setTextColor(ContextCompat.getColor(this,R.color.colorRed));
                bodyText.setText(bodyMsg);
            }

            Button agreeBtn = dialogView.findViewById(R.id.agreeBtn);

            if (positiveMsg == null){
                agreeBtn.setVisibility(View.GONE);
            }else{
                agreeBtn.setText(positiveMsg);
                agreeBtn.setOnClickListener(positiveCallback);
            }

            Button disagreeBtn = dialogView.findViewById(R.id.disagreeBtn);

            if (negativeMsg == null){
                disagreeBtn.setVisibility(View.GONE);
            }else{
                disagreeBtn.setText(negativeMsg);
                disagreeBtn.setOnClickListener(negativeCallback);
            }

            // The dialog is not cancelable, so back presses and outside touches do not close it;
            // only its buttons or hideDialog can.
            alertDialog.setCancelable(false);

            alertDialog.show();
        }else {
            // The fallback uses fixed Ok and Cancel labels and leaves out the given listeners, so
            // neither button runs the presenter's actions.
            alertDialog.setTitle(titleMsg);

            alertDialog.setMessage(bodyMsg);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                //empty
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setCancelable(false);

            alertDialog.show();
        }
    }

    private void setTextColor(TextView textView) {
        // Marks a link as visited with black text until onResume resets it.
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
    }

    @Override
    public void hideDialog() {
        // The field is null until a dialog has been shown, and in that case nothing happens.
        if (alertDialog != null){
            alertDialog.dismiss();
        }
    }

    @Override
    public void removeAccount() {
        // Deletes the reporter through the SDK, then reuses the logout click branch to log out,
        // reopen the map and finish.
        VelvatraSDK.DeleteReporter(this);
        logoutTxt.performClick();
    }

    @Override
    protected void onResume() {
        // Restores the four link colors darkened in onClick. It runs after onCreate has set both
        // the fields and oldColorTxt.
        contactTxt.setTextColor(oldColorTxt);
        termsTxt.setTextColor(oldColorTxt);
        privacyTxt.setTextColor(oldColorTxt);
        usedSoftTxt.setTextColor(oldColorTxt);
        super.onResume();
    }

}
