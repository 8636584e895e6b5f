/*
 * Implements IMapsInteractor by forwarding each call to one of the two collaborators given to the
 * constructor. It adds no logic except supplying the affiliate id to the two event queries.
 * Callback objects are passed through unchanged, so results arrive wherever the provider or prefs
 * provider invoke them.
 */
package tv.velvatra.lib.mapApp.interactors.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

/**
 * Thin delegate. Database and upload work goes to IDatabaseProvider and stored settings to
 * IPrefsProvider. The affiliate id alone is read from VelvatraSDK.
 */
public class MapsInteractor implements IMapsInteractor {

    /**
     * Set only by the constructor and never replaced, so every database call in this class goes to
     * the same instance.
     */
    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;

    public MapsInteractor(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public void getChatMessages(IMapsInteractorCallback presenter, String eventId, String reporterId) {
        provider.getChatMessages(presenter, eventId, reporterId);
    }

    @Override
    public void addChatMessage(String message, String eventId, ChatUser sender) {
        provider.addChatMessage(message, eventId, sender);
    }

    @Override
    public void getGeofireActiveEvents(CurrentUser currentUser, LatLng location, IMapsInteractorCallback callback) {
        // The affiliate id is read from VelvatraSDK at the moment of each query, not fixed at
        // construction. A change of affiliate in the SDK therefore affects the next query.
        provider.getGeofireActiveEvents(currentUser, location, getAffiliateId(), callback);
    }

    @Override
    public void getGlobalEvents(CurrentUser currentUser, IMapsInteractorCallback callback) {
        // Uses the same call-time affiliate id as the geofire query, but passes no location.
        provider.getGlobalEvents(currentUser, getAffiliateId(), callback);
    }

    @Override
    public String getAffiliateName() {
        return prefsProvider.getAffiliateName();
    }

    /**
     * Unlike the other affiliate getters, this does not read prefsProvider, so it reflects
     * whatever VelvatraSDK currently holds.
     */
    @Override
    public String getAffiliateId() {
        return VelvatraSDK.getAffiliateId();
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
    public void setLastLocation(LatLng latLng) {
        // Writes through prefsProvider, the same collaborator that getLastKnownLocation below
        // reads from.
        prefsProvider.setLastKnownLocation(latLng);
    }

    @Override
    public void startSpeedTestIfNeeded() {
        provider.startSpeedTestIfNeeded();
    }

    @Override
    public void getLastKnownLocation(IMapsInteractorCallback presenter, String reporterId) {
        // The callback object is handed to prefsProvider, which is given the presenter to report
        // the stored location back.
        prefsProvider.getLastKnownLocation(presenter);
    }

    @Override
    public void uploadVideoToEvent(IMapsInteractorCallback presenter, String eventKey) {
        // The provider takes the arguments in the reverse order, event key first and then the
        // callback.
        provider.uploadVideoToEvent(eventKey, presenter);
    }

    @Override
    public void cancelUpload() {
        provider.cancelUpload();
    }

    @Override
    public void getReporter(String uid, IMapsInteractorCallback presenter) {
        provider.getReporter(uid, presenter);
    }

    @Override
    public void createEvent(LatLng location, CurrentUser reporter, String affiliateId, boolean isPrivate, String eventName, IMapsInteractorCallback presenter) {
        // The affiliate id comes from the caller, not from getAffiliateId(), so it may differ from
        // the id the SDK currently holds.
        provider.createEvent(location, reporter, affiliateId, isPrivate, eventName, presenter);
    }

    @Override
    public void registerUploadingCallback(IMapsInteractorCallback mapsPresenter) {
        provider.registerUploadingCallback(mapsPresenter);
    }

    @Override
    public void getEventByKeyOnce(String eventKey, IMapsInteractorCallback callback) {
        provider.getEventByKeyOnce(eventKey, callback);
    }

    @Override
    public void setAllNotificationRead() {
        provider.setAllNotificationRead();
    }
}
