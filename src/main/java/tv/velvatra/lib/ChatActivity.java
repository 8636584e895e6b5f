/*
 * Opens the events bottom sheet at launch, optionally for one event named in the intent, and then
 * clears that event's stored chat-notification entries from shared preferences.
 */
package tv.velvatra.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tv.velvatra.lib.fragments.EventsListBottomSheetDialogFragment;
import tv.velvatra.lib.util.ActivityManager;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A recreated screen (e.g. after a rotation) gets its sheet back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences("VELVATRA_PREFS", MODE_PRIVATE);

        EventsListBottomSheetDialogFragment chatListFragment = new EventsListBottomSheetDialogFragment();

        // The extra is looked up by a string-resource key and handed to the fragment under
        // "EVENT_ID".
        if (getIntent() != null && getIntent().getStringExtra(getString(R.string.event_id)) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("EVENT_ID", getIntent().getStringExtra(getString(R.string.event_id)));
            chatListFragment.setArguments(bundle);
            chatListFragment.showNow(getSupportFragmentManager(), "Dialog");
            // Three entries are removed: the per-event chat message key, the last message id, and
            // the entry keyed by the event id itself.
            preferences.edit().remove("NOTIFICATION_CHAT_MSG"+getIntent().getStringExtra(getString(R.string.event_id))).apply();
            preferences.edit().remove("NOTIFICATION_CHAT_MSG_ID").apply();
            preferences.edit().remove(getIntent().getStringExtra(getString(R.string.event_id))).apply();
        } else {
            chatListFragment.showNow(getSupportFragmentManager(), "Dialog");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the chat-running marker held by the app's ActivityManager
        // singleton.
        ActivityManager.getInstance().setChatActivityRunningWithChat(null);
    }
}
