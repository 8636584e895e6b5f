/*
 * Declares the database work the repositories call. Each operation answers through a
 * screen-specific callback rather than a return value. In DatabaseProvider, several of these leave
 * live listeners attached, so a callback can fire many times after the call returns, while
 * getEventByKeyOnce and the settings getters answer once.
 */
package tv.velvatra.stream.repository.providers;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.stream.business.databaseTypes.Affiliate;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepositoryCallback;
import tv.velvatra.stream.repository.map.IMapsRepositoryCallBack;
import tv.velvatra.stream.repository.notificationView.INotificationsRepositoryCallback;
import tv.velvatra.stream.repository.settings.ISettingsRepositoryCallback;

public interface IDatabaseProvider {
    /**
     * reporterId names a child under the event's messages node. The listener is attached below
     * it, not on the whole messages node.
     */
    void getChatMessages(IMapsRepositoryCallBack callBack, String eventId, String reporterId);

    void addChatMessage(String messageText, String eventId, ChatUser chatUser);

    /**
     * Progress, success, cancel and error all arrive on callBack. cancelUpload stops a running
     * upload.
     */
    void uploadVideoToEvent(String eventId, IMapsRepositoryCallBack callBack);

    void cancelUpload();

    void startSpeedTestIfNeeded();

    /**
     * The code must equal an affiliate's signUpCode exactly. The final modifier on an interface
     * parameter does not bind implementations.
     */
    void checkAffiliateCode(final String signUpCode, IAffiliateLoginRepositoryCallback callback);

    void getReporter(String uid, IMapsRepositoryCallBack callback);

    /**
     * Expects an affiliate whose id is set, as in the one checkAffiliateCode delivers on success.
     */
    void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginRepositoryCallback callback);

    void createAnonymousUser();

    /**
     * affiliateId is stored on the new event. owner supplies both the image and the owner id.
     */
    void createEvent(LatLng location, CurrentUser owner, String affiliateId, boolean isPrivate, String eventName,
                     IMapsRepositoryCallBack callback);

    void registerUploadingCallback(IMapsRepositoryCallBack callback);

    void getUserNameAndRole(ISettingsRepositoryCallback settingsRepositoryCallback);

    void getAvatarImg(ISettingsRepositoryCallback settingsRepositoryCallback);

    void getNotifications(INotificationsRepositoryCallback notificationsRepositoryCallback);

    void setNotificationRead(String id);

    void setAllNotificationRead();

    /**
     * Reads once, unlike the live listeners behind getGeofireActiveEvents and getGlobalEvents.
     */
    void getEventByKeyOnce(String key, IMapsRepositoryCallBack callBack);

    /**
     * Reports events entering and leaving a fixed radius around location. user and affiliateId
     * decide which private events pass.
     */
    void getGeofireActiveEvents(CurrentUser user, LatLng location, String affiliateId, IMapsRepositoryCallBack callBack);

    void getGlobalEvents(CurrentUser user, String affiliateId, IMapsRepositoryCallBack callback);
}
