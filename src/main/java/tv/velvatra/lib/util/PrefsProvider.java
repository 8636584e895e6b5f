/*
 * Implements IPrefsProvider over one private SharedPreferences file named PREFS_NAME, opened once
 * in the constructor. Each put opens an editor and calls apply. Each get returns a fixed default
 * when the key is absent: "", null, false or 0 depending on the method. Affiliate and
 * last-location keys are interface constants, while most client and server keys are string
 * resources resolved through the stored Context. A value written under a resource key can only be
 * found again with that same resource. The last known location is stored as text and is only
 * handed out while its timestamp is less than two days old.
 */
package tv.velvatra.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import tv.velvatra.lib.DatabaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.R;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;

public class PrefsProvider implements IPrefsProvider {

    Context mContext;
    SharedPreferences preferences;

    public PrefsProvider(Context context) {
        mContext = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /*************************************** AFFILIATE *************************************************/

    @Override
    public void putAffiliateName(String name) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get right after a put sees the new value.
        preferences.edit().putString(AFFILIATE_NAME, name).apply();
    }

    @Override
    public String getAffiliateName() {
        // Empty string is the default, so a missing name and a stored empty name look the same to
        // callers.
        return preferences.getString(AFFILIATE_NAME, "");
    }

    @Override
    public void putAffiliateId(String id) {
        preferences.edit().putString(AFFILIATE_ID, id).apply();
    }

    @Override
    public String getAffiliateId() {
        return preferences.getString(AFFILIATE_ID, "");
    }

    @Override
    public boolean isAffiliateReporterLoggedIn() {
        // False until setReporterLoggedIn has been called.
        return preferences.getBoolean(IS_AFFILIATE_REPORTER_LOGGED_IN, false);
    }

    @Override
    public void setReporterLoggedIn() {
        preferences.edit().putBoolean(IS_AFFILIATE_REPORTER_LOGGED_IN, true).apply();
    }

    @Override
    public void setReporterLogOut() {
        preferences.edit().putBoolean(IS_AFFILIATE_REPORTER_LOGGED_IN, false).apply();
    }

    @Override
    public String getAffiliateLogoUrl() {
        return preferences.getString(AFFILIATE_LOGO_URL, "");
    }

    @Override
    public void putAffiliateLogoUrl(String url) {
        preferences.edit().putString(AFFILIATE_LOGO_URL, url).apply();
    }

    @Override
    public void putAffiliateColorScheme(String scheme) {
        preferences.edit().putString(AFFILIATE_COLOR_SCHEME, scheme).apply();
    }

    @Override
    public String getAffiliateColorScheme() {
        return preferences.getString(AFFILIATE_COLOR_SCHEME, "");
    }

    @Override
    public void getLastKnownLocation(IMapsInteractorCallback mapCallback) {

        // Coordinates are kept as strings because SharedPreferences has no double type; the "1"
        // default only matters when nothing was saved, and then the timestamp is 0 and null is
        // sent instead.
        double latitude = Double.parseDouble(preferences.getString(LAST_LOCATION_LAT, "1"));
        double longitude = Double.parseDouble(preferences.getString(LAST_LOCATION_LNG, "1"));

        LatLng foundLastLocation = new LatLng(latitude, longitude);

        long time = preferences.getLong(LAST_LOCATION_TIMESTAMP, 0);

        // Math.abs also rejects timestamps more than two days ahead of the clock. Example: saved
        // 49 hours ago gives 49h ≥ 48h, so null; saved 47 hours ago sends the stored LatLng.
        if (time == 0 || Math.abs(time - System.currentTimeMillis()) >= TimeUnit.DAYS.toMillis(2)) {
            Log.d("TAG_SNAP", "onDataChange: There is no last location or timestamp old.");
            mapCallback.onLastLocation(null);
        } else {
            mapCallback.onLastLocation(foundLastLocation);
        }
    }

    @Override
    public void setLastKnownLocation(LatLng latLng) {
        // One editor writes latitude, longitude and timestamp in the same apply, so the age check
        // always matches the saved coordinates.
        preferences.edit()
                .putString(LAST_LOCATION_LAT, String.valueOf(latLng.latitude))
                .putString(LAST_LOCATION_LNG, String.valueOf(latLng.longitude))
                .putLong(LAST_LOCATION_TIMESTAMP, System.currentTimeMillis())
                .apply();
    }

    /*************************************** SERVER *************************************************/

    @Override
    public void putWowzaConfig(LocalWowzaConfig config) {
        // Keys come from resources here; each int and string from the config is written in one
        // apply.
        preferences.edit()
                .putString(mContext.getString(R.string.wc_application_name), config.getApplicationName())
                .putString(mContext.getString(R.string.wc_host_address), config.getHostAddress())
                .putInt(mContext.getString(R.string.wc_port_number), config.getPortNumber())
                .putInt(mContext.getString(R.string.wc_video_frame_rate), config.getVideoFrameRate())
                .putInt(mContext.getString(R.string.wc_video_height), config.getVideoHeight())
                .putInt(mContext.getString(R.string.wc_video_width), config.getVideoWidth())
                .putInt(mContext.getString(R.string.wc_video_key_frame_interval), config.getVideoKeyFrameInterval())
                .apply();
    }

    /*************************************** CLIENT *************************************************/

    @Override
    public String getCurrentUserPhotoUrl() {
        // Null, not "", is returned when no photo URL was stored.
        return preferences.getString(mContext.getResources().getString(R.string.profile_img), null);
    }

    @Override
    public void putCurrentUserPhotoUrl(String url) {
        preferences.edit().putString(mContext.getResources().getString(R.string.profile_img), url).apply();
    }

    @Override
    public String getCurrentReporterName() {
        return preferences.getString(mContext.getResources().getString(R.string.reporter_display_name), null);
    }

    @Override
    public boolean getCurrentReporterIsRegister() {
        // This literal equals IPrefsProvider.IS_REPORTER_REGISTER, so both name the same entry.
        return preferences.getBoolean("IS_REPORTER_REGISTER", false);
    }

    @Override
    public void putCurrentReporterName(String name) {
        preferences.edit().putString(mContext.getResources().getString(R.string.reporter_display_name), name).apply();
    }

    @Override
    public void putCurrentReporterRegister(boolean isRegister) {
        preferences.edit().putBoolean("IS_REPORTER_REGISTER", isRegister).apply();
    }

    @Override
    public String getLoginProvider() {
        return preferences.getString(mContext.getResources().getString(R.string.login_provider), "");
    }

    @Override
    public String getJoinedTimestamp() {
        return preferences.getString(mContext.getResources().getString(R.string.joined_timestamp), "");
    }

    @Override
    public String getLocationName() {
        return preferences.getString(mContext.getResources().getString(R.string.location), "");
    }

    @Override
    public String getLinkedAccountId() {
        // Null signals that no linked account was stored.
        return preferences.getString(mContext.getResources().getString(R.string.linked_account), null);
    }

    @Override
    public String getAnonymousReporterID() {
        return preferences.getString(mContext.getResources().getString(R.string.anonymous_reporter_uid), null);
    }

    @Override
    public float getLocationLat() {
        // Stored as float, unlike the last known location, so precision is lower; 0 is returned
        // when nothing was saved.
        return preferences.getFloat(mContext.getResources().getString(R.string.location_lat), 0);
    }

    @Override
    public float getLocationLng() {
        return preferences.getFloat(mContext.getResources().getString(R.string.location_lng), 0);
    }

    @Override
    public void putCurrentLoginProvider(String name) {
        preferences.edit().putString(mContext.getResources().getString(R.string.login_provider), name).apply();
    }

    @Override
    public void putReporterID(String id) {
        preferences.edit().putString(mContext.getResources().getString(R.string.reporter_id), id).apply();
    }

    @Override
    public void putLocation(String name, float lat, float lng) {
        // These keys differ from the last-known-location keys, so the two locations are stored and
        // read separately.
        preferences.edit()
                .putString(mContext.getResources().getString(R.string.location), name)
                .putFloat(mContext.getResources().getString(R.string.location_lat), lat)
                .putFloat(mContext.getResources().getString(R.string.location_lng), lng)
                .apply();
    }

    @Override
    public void putLinkedAccountId(String linkedAccountId) {
        preferences.edit().putString(mContext.getResources().getString(R.string.linked_account), linkedAccountId).apply();
    }

    @Override
    public void putJoinedTimestamp(String timestamp) {
        preferences.edit().putString(mContext.getResources().getString(R.string.joined_timestamp), timestamp).apply();
    }

    @Override
    public void putAnonymousReporterID(String key) {
        preferences.edit().putString(mContext.getResources().getString(R.string.anonymous_reporter_uid), key).apply();
    }

    @Override
    public void removeAnonymousReporterID() {
        // After removal getAnonymousReporterID returns its null default again.
        preferences.edit().remove(mContext.getResources().getString(R.string.anonymous_reporter_uid)).apply();
    }

}
