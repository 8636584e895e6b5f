package tv.velvatra.stream.business.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;

/**
 * Map screen operations. Methods that take a callback report their results through it, not by
 * return value.
 */
public interface IMapsInteractor {

    void getChatMessages(IMapsInteractorCallback callback,String eventKey, String id);

    void addChatMessage(String eventKey, String message, ChatUser user);

    void getGeofireActiveEvents(CurrentUser user, LatLng latLng, IMapsInteractorCallback callback);

    void getGlobalEvents(CurrentUser user,IMapsInteractorCallback callback);

    String getAffiliateName();

    boolean isAffiliateReporterLoggedIn();

    String getAffiliateLogoUrl();

    void startSpeedTestIfNeeded();

    void setLastLocation(LatLng location);

    void getLastKnownLocation(IMapsInteractorCallback callback, String currentUserId);

    void uploadVideoToEvent(IMapsInteractorCallback callback, String path);

    void cancelUpload();

    void getReporter(String reporter,IMapsInteractorCallback callback);

    /**
     * The radius is passed on as a string, unparsed.
     */
    void createEvent(LatLng center, CurrentUser user, String imageUrl, boolean isPrivate, String evenRadius,IMapsInteractorCallback callback);

    String getAffiliateColorScheme();

    /**
     * Makes the given callback the receiver of later results, including upload progress.
     */
    void registerUploadingCallback(IMapsInteractorCallback callback);

    String getAffiliateSignUpCode();

    void getEventByKeyOnce(String eventId,IMapsInteractorCallback mapsInteractorCallback);

    String getAffiliateId();

    void setAllNotificationRead();
}
