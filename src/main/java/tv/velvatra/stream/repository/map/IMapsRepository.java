/*
 * Data operations for the map screen: chat, event queries, event creation, video upload, reporter
 * lookup, and stored affiliate and location details. Getters of stored values return directly.
 * Calls that take an IMapsRepositoryCallBack answer through it, so their results arrive later and
 * not as return values.
 */
package tv.velvatra.stream.repository.map;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;

public interface IMapsRepository {
    void getChatMessages(IMapsRepositoryCallBack callBack, String eventId, String reporterId);
    void addChatMessage(String messageText, String eventId, ChatUser user);
    String getAffiliateId();
    boolean isAffiliateReporterLoggedIn();
    void getGeofireActiveEvents(CurrentUser user, LatLng location, IMapsRepositoryCallBack callback);
    void getGlobalEvents(CurrentUser user, IMapsRepositoryCallBack callback);
    String getAffiliateName();
    String getAffiliateColorScheme();
    String getAffiliateLogoUrl();
    void setLastLocation(LatLng location);
    String getAffiliateSignUpCode();
    void startSpeedTestIfNeeded();
    void getLastKnownLocation(IMapsRepositoryCallBack callBack, String currentUserId);
    void uploadVideoToEvent(IMapsRepositoryCallBack callback, String eventId);
    void cancelUpload();
    void getReporter(String reporterId, IMapsRepositoryCallBack callBack);
    /**
     * Unlike the two event queries, this takes the affiliate id from the caller instead of looking
     * it up.
     */
    void createEvent(LatLng location, CurrentUser currentUser, String affiliateId, boolean isPrivate, String eventName, IMapsRepositoryCallBack callback);
    /**
     * Lets a callback receive upload progress, success, error or cancel events without starting an
     * upload itself.
     */
    void registerUploadingCallback(IMapsRepositoryCallBack callback);
    void getEventByKeyOnce(String key, IMapsRepositoryCallBack callback);
    void setAllNotificationRead();
}
