/*
 * Declares the map screen's business operations: loading nearby and global events, chat messages,
 * reporters and single events, creating events, uploading video, and reading affiliate branding.
 * Asynchronous operations take an IMapsInteractorCallback that receives their results. The
 * affiliate getters return their values directly.
 */
package tv.velvatra.stream.business.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;

public interface IMapsInteractor {

    void getChatMessages(IMapsInteractorCallback callback,String eventId, String reporterId);

    void addChatMessage(String messageText, String eventId, ChatUser user);

    void getGeofireActiveEvents(CurrentUser user, LatLng latLng, IMapsInteractorCallback callback);

    void getGlobalEvents(CurrentUser user,IMapsInteractorCallback callback);

    String getAffiliateName();

    boolean isAffiliateReporterLoggedIn();

    String getAffiliateLogoUrl();

    void startSpeedTestIfNeeded();

    void setLastLocation(LatLng location);

    void getLastKnownLocation(IMapsInteractorCallback callback, String currentUserId);

    /**
     * Progress, success, error and cancellation for the upload arrive on the callback.
     * registerUploadingCallback only attaches a callback, and cancelUpload takes none.
     */
    void uploadVideoToEvent(IMapsInteractorCallback callback, String eventId);

    void cancelUpload();

    void getReporter(String reporterId,IMapsInteractorCallback callback);

    void createEvent(LatLng center, CurrentUser user, String affiliateId, boolean isPrivate, String eventName,IMapsInteractorCallback callback);

    String getAffiliateColorScheme();

    void registerUploadingCallback(IMapsInteractorCallback callback);

    String getAffiliateSignUpCode();

    void getEventByKeyOnce(String eventId,IMapsInteractorCallback mapsInteractorCallback);

    String getAffiliateId();

    void setAllNotificationRead();
}
