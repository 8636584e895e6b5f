/*
 * Declares the stored preferences for the affiliate login and the last known map location, with
 * their key names as constants. Affiliate fields are stored one by one through put methods and
 * read back through plain getters. The login state is kept as a flag set or cleared without
 * arguments.
 */
package tv.velvatra.stream.repository.providers;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.stream.repository.map.IMapsRepositoryCallBack;

public interface IPrefsProvider {
    String PREFS_NAME = "SP_NAME";

    String AFFILIATE_ID = "AFFILIATE_ID";
    String AFFILIATE_LOGO_URL = "AFFILIATE_LOGO_URL";
    String AFFILIATE_NAME = "AFFILIATE_NAME";
    String AFFILIATE_COLOR_SCHEME = "AFFILIATE_COLOR_SCHEME";
    String AFFILIATE_SIGN_UP_CODE = "AFFILIATE_SIGN_UP_CODE";
    String IS_AFFILIATE_REPORTER_LOGGED_IN = "IS_AFFILIATE_REPORTER_LOGGED_IN";

    String LAST_LOCATION_LAT = "LAST_LOCATION_LAT";
    String LAST_LOCATION_LNG = "LAST_LOCATION_LNG";
    /**
     * The timestamp kept beside the coordinates lets an implementation tell how old the stored
     * location is.
     */
    String LAST_LOCATION_TIMESTAMP = "LAST_LOCATION_TIMESTAMP";

    void setLastKnownLocation(LatLng latLng);

    /**
     * Answers through the maps callback rather than a return value, unlike the affiliate getters
     * below.
     */
    void getLastKnownLocation(IMapsRepositoryCallBack callback);

    void putAffiliateId(String id);

    void putAffiliateLogoUrl(String url);

    void putAffiliateName(String name);

    void putAffiliateColorScheme(String colorScheme);

    void putAffiliateSignUpCode(String signUpCode);

    /**
     * Takes no value. It sets the flag that isAffiliateReporterLoggedIn reads, and
     * setReporterLogOut clears it.
     */
    void setReporterLoggedIn();

    void setReporterLogOut();

    boolean isAffiliateReporterLoggedIn();

    String getAffiliateId();

    String getAffiliateLogoUrl();

    String getAffiliateName();

    String getAffiliateColorScheme();

    String getAffiliateSignUpCode();
}
