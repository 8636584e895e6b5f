/*
 * Keeps affiliate profile strings, a reporter login flag and the last known map location in one
 * private SharedPreferences file, opened once in the constructor. Each setter writes through its
 * own editor and commits with apply(), so the write returns at once and reaches disk later. String
 * getters return an empty string and the login check returns false when nothing has been stored.
 * The location is stored as latitude and longitude strings plus the time it was saved.
 * getLastKnownLocation hands it to the callback only while that saved time is recent, and
 * otherwise passes null.
 */
package tv.velvatra.stream.repository.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import tv.velvatra.stream.repository.map.IMapsRepositoryCallBack;

public class PrefsProvider implements IPrefsProvider {

    /**
     * Also set by the members injector after construction, but that only replaces this field and
     * leaves the preferences handle below unchanged.
     */
    @Inject
    Context mContext;

    /**
     * Bound to the constructor's context; every read and write in this class goes through it.
     */
    SharedPreferences preferences;

    public PrefsProvider(Context context) {
        super();
        this.mContext = context;
        // MODE_PRIVATE keeps the file readable only by this app's own user ID.
        preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putAffiliateName(String affiliateName) {
        preferences.edit().putString(AFFILIATE_NAME, affiliateName).apply();
    }

    @Override
    public String getAffiliateName() {
        // An empty string means no affiliate name has been saved yet.
        return preferences.getString(AFFILIATE_NAME, "");
    }

    @Override
    public void putAffiliateId(String affiliateId) {
        preferences.edit().putString(AFFILIATE_ID, affiliateId).apply();
    }

    @Override
    public String getAffiliateId() {
        return preferences.getString(AFFILIATE_ID, "");
    }

    @Override
    public boolean isAffiliateReporterLoggedIn() {
        return preferences.getBoolean(IS_AFFILIATE_REPORTER_LOGGED_IN, false);
    }

    @Override
    public void setReporterLoggedIn() {
        // The login state is a single boolean that is overwritten in place, so repeated log-ins or
        // log-outs are harmless.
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
    public void putAffiliateLogoUrl(String affiliateLogoUrl) {
        preferences.edit().putString(AFFILIATE_LOGO_URL, affiliateLogoUrl).apply();
    }

    @Override
    public void putAffiliateColorScheme(String colorScheme) {
        preferences.edit().putString(AFFILIATE_COLOR_SCHEME, colorScheme).apply();
    }

    @Override
    public String getAffiliateColorScheme() {
        return preferences.getString(AFFILIATE_COLOR_SCHEME, "");
    }

    @Override
    public void getLastKnownLocation(IMapsRepositoryCallBack listener) {
        // The "1" defaults apply only when nothing has been saved; they parse to (1.0, 1.0), but
        // that value is never reported because the timestamp then defaults to 0.
        LatLng lastKnownLocation = new LatLng(Double.parseDouble(preferences.getString(LAST_LOCATION_LAT, "1")), Double.parseDouble(preferences.getString(LAST_LOCATION_LNG, "1")));
        // Math.abs also accepts times slightly in the future; two days is 172,800,000 ms, so a fix
        // saved 47 hours ago is reported and one saved 49 hours ago yields null.
        long lastTime = preferences.getLong(LAST_LOCATION_TIMESTAMP, 0);
        // Only report a stored location saved within the last two days
        if (lastTime != 0 && Math.abs(lastTime - System.currentTimeMillis()) < TimeUnit.DAYS.toMillis(2)) {
            listener.onLastLocation(lastKnownLocation);
        } else {
            Log.d("TAG_SNAP", "onDataChange: There is no last location or timestamp old.");
            listener.onLastLocation(null);
        }
    }

    @Override
    public void setLastKnownLocation(LatLng lastKnownLocation) {
        // All three keys share one editor, so a single apply() stores them together and the
        // timestamp always matches the coordinates; the timestamp is the save time, not the fix
        // time, and a null location throws before anything is written.
        preferences.edit()
          .putString(LAST_LOCATION_LAT, String.valueOf(lastKnownLocation.latitude))
          .putString(LAST_LOCATION_LNG, String.valueOf(lastKnownLocation.longitude))
          .putLong(LAST_LOCATION_TIMESTAMP, System.currentTimeMillis())
          .apply();

    }

    @Override
    public String getAffiliateSignUpCode() {
        return preferences.getString(AFFILIATE_SIGN_UP_CODE, "");
    }

    @Override
    public void putAffiliateSignUpCode(String affiliateSignUpCode) {
        preferences.edit().putString(AFFILIATE_SIGN_UP_CODE, affiliateSignUpCode).apply();
    }
}
