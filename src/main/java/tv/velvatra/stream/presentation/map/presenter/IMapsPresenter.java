/*
 * Declares the map screen presenter's contract: user actions coming from the view, such as login,
 * locating, chat, event creation and cancelling an upload; getters for affiliate settings; and
 * requests for reporters, events, chat messages and locations. The void request methods return
 * nothing, so any results must reach the view by another route, such as the callbacks an
 * implementation receives.
 */
package tv.velvatra.stream.presentation.map.presenter;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;

public interface IMapsPresenter {

    void onLoginClicked();

    void onLocateClicked();

    void onUploadProgressClicked();

    void onEventClicked(int position);

    void startBroadcastingClicked();

    void onLogout();

    String getAffiliateName();

    String getAffiliateId();

    boolean isAffiliateReporterLoggedIn();

    String getAffiliateLogoUrl();

    String getAffiliateColorScheme();

    String getAffiliateSignUpCode();

    void closeChat();

    void startAffiliateLogin();

    void initiateNewEvent();

    void closeEventCreator();

    void startSpeedTestIfNeeded();

    void setNewEventPublicPrivate(int btnId);

    void registerUploadingCallback();

    void uploadVideoToEvent(String eventId);

    void getReporter(String reporterId);

    void getEvents(CurrentUser reporter, LatLng location);

    void getGlobalEvents(CurrentUser reporter);

    void getChatMessages(String eventId, String reporterId);

    void getLastKnownLocation(String userId);

    void createEvent(LatLng myLocation, CurrentUser reporter, String affiliateId, boolean isPrivate, String eventName);

    void setLastLocation(LatLng lastLocation);

    void getEventByKeyOnce(String key);

    void sendMessage(String text, String eventId, ChatUser sender);

    void setAllNotificationRead();
}
