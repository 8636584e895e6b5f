/*
 * Contract for device-local settings: affiliate branding and ids, the reporter's logged-in and
 * registered flags, a timestamped last known location, streaming server configuration, and profile
 * fields of the current user. The string constants are the preference keys and the file name
 * shared with implementations. Most members are plain get/put pairs over one key.
 * getLastKnownLocation instead answers through a callback, which can receive null.
 */
package tv.velvatra.lib.util;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;

public interface IPrefsProvider {

    /**
     * Coordinates and timestamp are written together by setLastKnownLocation and read together by
     * getLastKnownLocation.
     */
    String LAST_LOCATION_LAT = "LAST_LOCATION_LAT";
    String LAST_LOCATION_LNG = "LAST_LOCATION_LNG";
    String LAST_LOCATION_TIMESTAMP = "LAST_LOCATION_TIMESTAMP";

    String IS_AFFILIATE_REPORTER_LOGGED_IN = "IS_AFFILIATE_REPORTER_LOGGED_IN";
    /**
     * PrefsProvider reads and writes this key through an equal string literal, not through this
     * constant.
     */
    String IS_REPORTER_REGISTER = "IS_REPORTER_REGISTER";

    /**
     * Affiliate information
     */
    String AFFILIATE_NAME = "AFFILIATE_NAME";
    String AFFILIATE_ID = "AFFILIATE_ID";
    String AFFILIATE_LOGO_URL = "AFFILIATE_LOGO_URL";
    String AFFILIATE_COLOR_SCHEME = "AFFILIATE_COLOR_SCHEME";
    /**
     * Name of the SharedPreferences file that holds every key above.
     */
    String PREFS_NAME = "VELVATRA_PREFS";

    /********************** AFFILIATE ********************************/
    void putAffiliateName(String name);
    String getAffiliateName();
    void putAffiliateId(String id);
    String getAffiliateId();
    boolean isAffiliateReporterLoggedIn();
    void setReporterLoggedIn();
    void setReporterLogOut();
    String getAffiliateLogoUrl();
    void putAffiliateLogoUrl(String url);
    void putAffiliateColorScheme(String scheme);
    String getAffiliateColorScheme();
    void setLastKnownLocation(LatLng latLng);
    /**
     * Delivers the result through mapCallback rather than a return value; null means no usable
     * location.
     */
    void getLastKnownLocation(IMapsInteractorCallback mapCallback);


    /********************** SERVER **********************************/
    void putWowzaConfig(LocalWowzaConfig config);

    /********************* CLIENT ***********************************/
    String getCurrentUserPhotoUrl();

    void putCurrentUserPhotoUrl(String url);

    String getCurrentReporterName();

    boolean getCurrentReporterIsRegister();

    void putCurrentReporterName(String name);

    void putCurrentReporterRegister(boolean reporterIsRegister);

    String getLoginProvider();

    String getJoinedTimestamp();

    String getLocationName();

    String getLinkedAccountId();

    String getAnonymousReporterID();

    float getLocationLat();

    float getLocationLng();

    void putCurrentLoginProvider(String name);

    void putReporterID(String id);

    void putLocation(String name, float lat, float lng);

    void putLinkedAccountId(String linkedAccountId);

    void putJoinedTimestamp(String timestamp);

    void putAnonymousReporterID(String key);

    void removeAnonymousReporterID();

}
