package tv.velvatra.lib.config;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.lanteza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.lanteza.gocoder.sdk.api.h264.WZProfileLevel;

import tv.velvatra.lib.R;

/**
 * The broadcast settings screen. The frame sizes come from the "configs" extra (the camera's
 * WZMediaConfig[]), the H.264 profiles from "profile_levels" (WZProfileLevel[]). The values go
 * to the default SharedPreferences under ConfigPrefs' keys, which the camera screen applies on
 * resume.
 */
@SuppressWarnings("deprecation")
public class ConfigPrefsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.config_title);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        addEditText(screen, ConfigPrefs.PREFS_HOST_ADDRESS, R.string.config_host_address, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addEditText(screen, ConfigPrefs.PREFS_PORT_NUMBER, R.string.config_port_number, InputType.TYPE_CLASS_NUMBER);
        addEditText(screen, ConfigPrefs.PREFS_APP_NAME, R.string.config_app_name, InputType.TYPE_CLASS_TEXT);
        addEditText(screen, ConfigPrefs.PREFS_BITRATE, R.string.config_bitrate, InputType.TYPE_CLASS_NUMBER);

        Object[] configs = (Object[]) getIntent().getSerializableExtra("configs");
        if (configs != null && configs.length > 0) {
            String[] sizes = new String[configs.length];
            for (int i = 0; i < configs.length; i++) {
                WZMediaConfig config = (WZMediaConfig) configs[i];
                sizes[i] = config.getVideoFrameWidth() + "x" + config.getVideoFrameHeight();
            }
            addList(screen, ConfigPrefs.PREFS_FRAME_SIZE, R.string.config_frame_size, sizes, sizes);
        }

        Object[] profileLevels = (Object[]) getIntent().getSerializableExtra("profile_levels");
        if (profileLevels != null && profileLevels.length > 0) {
            String[] names = new String[profileLevels.length];
            String[] values = new String[profileLevels.length];
            for (int i = 0; i < profileLevels.length; i++) {
                WZProfileLevel profileLevel = (WZProfileLevel) profileLevels[i];
                names[i] = profileLevel.toString();
                values[i] = profileLevel.getProfile() + ":" + profileLevel.getLevel();
            }
            addList(screen, ConfigPrefs.PREFS_PROFILE_LEVEL, R.string.config_profile_level, names, values);
        }
    }

    private void addEditText(PreferenceScreen screen, String key, int titleRes, int inputType) {
        EditTextPreference preference = new EditTextPreference(this);
        preference.setKey(key);
        preference.setTitle(titleRes);
        preference.setDialogTitle(titleRes);
        preference.getEditText().setInputType(inputType);
        screen.addPreference(preference);
        preference.setSummary(preference.getText());
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary((String) newValue);
                return true;
            }
        });
    }

    private void addList(PreferenceScreen screen, String key, int titleRes, String[] entries, String[] values) {
        ListPreference preference = new ListPreference(this);
        preference.setKey(key);
        preference.setTitle(titleRes);
        preference.setDialogTitle(titleRes);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        // Shows the chosen entry
        preference.setSummary("%s");
        screen.addPreference(preference);
    }
}
