/*
 * Builds the invite screen from the event's name, message and location passed in the intent. The
 * affiliate's welcome message and logo are then loaded asynchronously and shown if they arrive.
 * Every button starts its action through VelvatraSDK, passing the event id from the intent, and
 * then closes the screen. A button's later results are reported as toasts.
 */
package tv.velvatra.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import tv.velvatra.lib.callbacks.IEventIdErrorCallback;
import tv.velvatra.lib.callbacks.IUploadCallback;
import tv.velvatra.lib.util.FirebaseUtil;

/**
 * Landing screen of an event invite: the event with the affiliate's logo and welcome message, and
 * what the reporter can do for it (broadcast, upload a video, open its chat).
 */
public class WelcomeDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private String eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_dialog);
        // Read once here and used by every button in onClick; a missing extra leaves it null.
        eventId = getIntent().getStringExtra(getString(R.string.event_id));
        ((TextView) findViewById(R.id.eventNameTxt)).setText(getIntent().getStringExtra(getString(R.string.event_name)));
        ((TextView) findViewById(R.id.eventMessageTxt)).setText(getIntent().getStringExtra(getString(R.string.event_message)));
        ((TextView) findViewById(R.id.eventLocationTxt)).setText(getIntent().getStringExtra(getString(R.string.event_location)));

        // The welcome message is requested even when this is null; the logo below is only
        // requested with an id.
        String affiliateId = VelvatraSDK.getAffiliateId();
        final TextView welcomeMessageTxt = findViewById(R.id.welcomeMessageTxt);
        FirebaseUtil.getInstance(this).GetWelcomeMessage(affiliateId, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    welcomeMessageTxt.setText(dataSnapshot.getValue().toString());
                    // The view is only made visible once a non-null message arrives.
                    welcomeMessageTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        if (affiliateId != null) {
            final ImageView affiliateLogo = findViewById(R.id.affiliateLogo);
            FirebaseUtil.getInstance(this).GetAppIcon(affiliateId, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Glide refuses to load into a destroyed activity, and the database answer can
                    // arrive after the screen has closed.
                    if (dataSnapshot.getValue() != null && !isDestroyed()) {
                        Glide.with(WelcomeDialogActivity.this).load(dataSnapshot.getValue().toString()).into(affiliateLogo);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
        findViewById(R.id.startBroadcastingBtn).setOnClickListener(this);
        findViewById(R.id.uploadVideoBtn).setOnClickListener(this);
        findViewById(R.id.openChatBtn).setOnClickListener(this);
        findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Results may arrive after this screen is gone, so they are shown with the app's context.
        final Context appContext = getApplicationContext();
        int id = v.getId();
        if (id == R.id.startBroadcastingBtn) {
            // The activity is passed while still alive; finish at the end of onClick only takes
            // effect afterwards.
            VelvatraSDK.StartBroadcasting(this, eventId, new IEventIdErrorCallback() {
                @Override
                public void onEventIdError() {
                    Toast.makeText(appContext, R.string.event_not_exist, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == R.id.uploadVideoBtn) {
            // Progress and cancellation are ignored; only the final success or error shows a
            // toast.
            VelvatraSDK.UploadVideoFromDevice(this, eventId, new IUploadCallback() {
                @Override
                public void onUploadProgress(int progress) {
                }

                @Override
                public void onUploadSuccess() {
                    Toast.makeText(appContext, R.string.upload_completed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUploadCanceled() {
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(appContext, R.string.upload_failed, Toast.LENGTH_SHORT).show();
                }
            }, "tv.velvatra.lib");
        } else if (id == R.id.openChatBtn) {
            // The chat button goes through the event list with this event's id.
            VelvatraSDK.ShowEventList(this, eventId);
        }
        // Each button, close included, ends the screen once its action has been started.
        finish();
    }
}
