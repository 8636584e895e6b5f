/*
 * Fronts the map screen's data through two providers. Event, chat, upload, reporter and
 * notification calls go to the database provider, while affiliate details, login state and last
 * location come from the prefs provider. Most methods pass their arguments on unchanged. The
 * active and global event queries also add the affiliate id that getAffiliateId works out. Apart
 * from the two providers, no state is kept here.
 */
package tv.velvatra.stream.repository.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;

public class MapsRepository implements IMapsRepository {

    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;

    public MapsRepository(IDatabaseProvider provider, IPrefsProvider prefsProvider){
        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public void getChatMessages(IMapsRepositoryCallBack callBack, String eventId, String reporterId) {
        provider.getChatMessages(callBack, eventId, reporterId);
    }

    @Override
    public void addChatMessage(String messageText, String eventId, ChatUser user) {
        provider.addChatMessage(messageText, eventId, user);
    }

    @Override
    public void getGeofireActiveEvents(CurrentUser user, LatLng latLng, IMapsRepositoryCallBack callback) {
        // The affiliate id is looked up on each call, so a newly saved affiliate applies to the
        // next query without rebuilding this object.
        provider.getGeofireActiveEvents(user, latLng, getAffiliateId(), callback);
    }

    @Override
    public void getGlobalEvents(CurrentUser user, IMapsRepositoryCallBack callback) {
        // Uses the same affiliate lookup as the geofire query, so both queries filter by the same
        // id.
        provider.getGlobalEvents(user, getAffiliateId(), callback);
    }

    @Override
    public String getAffiliateName() {
        return prefsProvider.getAffiliateName();
    }

    @Override
    public String getAffiliateId() {
        // The id the affiliate code screen stored comes first, else the one VelvatraSDK.init found.
        String stored = prefsProvider.getAffiliateId();
        String found = VelvatraSDK.getAffiliateId();
        // The stored id wins unless it is empty: with stored "" and found "abc" the result is
        // "abc"; with stored "" and found null it is ""; with stored "x" it is "x" whatever was
        // found. The stored value must not be null, or isEmpty throws.
        return stored.isEmpty() && found != null ? found : stored;
    }

    @Override
    public boolean isAffiliateReporterLoggedIn() {
        return prefsProvider.isAffiliateReporterLoggedIn();
    }

    @Override
    public String getAffiliateLogoUrl() {
        return prefsProvider.getAffiliateLogoUrl();
    }

    @Override
    public String getAffiliateColorScheme() {
        return prefsProvider.getAffiliateColorScheme();
    }

    @Override
    public void setLastLocation(LatLng location) {
        // Written through the prefs provider, the same provider getLastKnownLocation reads from.
        prefsProvider.setLastKnownLocation(location);
    }

    @Override
    public String getAffiliateSignUpCode() {
        return prefsProvider.getAffiliateSignUpCode();
    }

    @Override
    public void startSpeedTestIfNeeded() {
        provider.startSpeedTestIfNeeded();
    }

    @Override
    public void getLastKnownLocation(IMapsRepositoryCallBack callBack, String currentUserId) {
        // The prefs provider answers through the callback instead of returning the location.
        prefsProvider.getLastKnownLocation(callBack);
    }

    @Override
    public void uploadVideoToEvent(IMapsRepositoryCallBack callback, String eventId) {
        // The argument order changes here: the provider takes the event id first, then the
        // callback.
        provider.uploadVideoToEvent(eventId, callback);
    }

    @Override
    public void cancelUpload() {
        provider.cancelUpload();
    }

    @Override
    public void getReporter(String reporterId, IMapsRepositoryCallBack callBack) {
        provider.getReporter(reporterId, callBack);
    }

    @Override
    public void createEvent(LatLng location, CurrentUser currentUser, String affiliateId, boolean isPrivate, String eventName, IMapsRepositoryCallBack callback) {
        // The affiliate id is passed on exactly as given; getAffiliateId is not consulted here.
        provider.createEvent(location, currentUser, affiliateId, isPrivate, eventName, callback);
    }

    @Override
    public void registerUploadingCallback(IMapsRepositoryCallBack callback) {
        // Registration is handled by the provider, so a callback can follow an upload started
        // elsewhere.
        provider.registerUploadingCallback(callback);
    }

    @Override
    public void getEventByKeyOnce(String key, IMapsRepositoryCallBack callback) {
        provider.getEventByKeyOnce(key, callback);
    }

    @Override
    public void setAllNotificationRead() {
        provider.setAllNotificationRead();
    }
}
