/*
 * Declares the map screen's data operations: finding events near a location or across the whole
 * affiliate, reading affiliate settings, uploading video to an event and cancelling it, looking up
 * a reporter, event chat, creating events and clearing notifications. Methods that take an
 * IMapsInteractorCallback return nothing and deliver their results through that callback. The
 * affiliate getters and the logged-in check return their values directly.
 */
package tv.velvatra.lib.mapApp.interactors.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;

public interface IMapsInteractor {
    void getGeofireActiveEvents(CurrentUser currentUser, LatLng location, IMapsInteractorCallback callback);

    void getGlobalEvents(CurrentUser currentUser, IMapsInteractorCallback callback);

    String getAffiliateId();

    String getAffiliateName();

    String getAffiliateColorScheme();

    boolean isAffiliateReporterLoggedIn();

    String getAffiliateLogoUrl();

    void setLastLocation(LatLng latLng);

    /**
     * The callback comes first here, while the event key names which event receives the video.
     * cancelUpload takes no key.
     */
    void uploadVideoToEvent(IMapsInteractorCallback presenter, String eventKey);

    void cancelUpload();

    void getReporter(String uid, IMapsInteractorCallback presenter);

    void getChatMessages(IMapsInteractorCallback presenter, String eventId, String reporterId);

    void addChatMessage(String message, String eventId, ChatUser sender);

    void createEvent(LatLng location, CurrentUser reporter, String affiliateId, boolean isPrivate, String eventName, IMapsInteractorCallback presenter);

    void registerUploadingCallback(IMapsInteractorCallback mapsPresenter);

    void startSpeedTestIfNeeded();

    void getLastKnownLocation(IMapsInteractorCallback presenter, String reporterId);

    void getEventByKeyOnce(String eventKey, IMapsInteractorCallback callback);

    void setAllNotificationRead();
}
