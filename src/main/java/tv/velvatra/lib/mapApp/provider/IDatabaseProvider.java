/*
 * Data-access contract implemented over Firebase by DatabaseProvider, whose results go to map,
 * affiliate-login, notification and settings interactor callbacks. Every method returns void, so
 * results arrive only through the callback passed in, and methods without a callback give no
 * result.
 */
package tv.velvatra.lib.mapApp.provider;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractorCallback;

public interface IDatabaseProvider {
    void getChatMessages(IMapsInteractorCallback callBack, String eventId, String reporterId);

    void addChatMessage(String message, String eventId, ChatUser sender);

    void startSpeedTestIfNeeded();

    void uploadVideoToEvent(String eventId, IMapsInteractorCallback callBack);

    void cancelUpload();

    void checkAffiliateCode(String signUpCode, IAffiliateLoginInteractorCallback callback);

    void getReporter(String reporterId, IMapsInteractorCallback callBack);

    void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginInteractorCallback callback);

    /**
     * A single read, unlike the persistent listeners behind getReporter and the event methods;
     * DatabaseProvider passes a missing event on as null.
     */
    void getEventByKeyOnce(String key, IMapsInteractorCallback callBack);

    void createAnonymousUser();

    void createEvent(LatLng eventLocation, CurrentUser currentReporter, String affiliateId, boolean isPrivate, String eventName, IMapsInteractorCallback callBack);

    void registerUploadingCallback(IMapsInteractorCallback callBack);

    void getUserNameAndRole(ISettingsInteractorCallback callback);

    void getAvatarImg(ISettingsInteractorCallback callback);

    void getNotifications(INotificationsInteractorCallback callback);

    void setNotificationRead(String id);

    void setAllNotificationRead();

    /**
     * In DatabaseProvider, currentReporter and affiliateId decide which private events are shown,
     * and each call replaces the previous area's query.
     */
    void getGeofireActiveEvents(CurrentUser currentReporter, LatLng currentRadiusCenter, String affiliateId, IMapsInteractorCallback callBack);

    /**
     * Events listed under the affiliate's globalEvents, passed through the same visibility filter
     * as nearby ones.
     */
    void getGlobalEvents(CurrentUser currentReporter, String affiliateId, IMapsInteractorCallback callBack);

}
