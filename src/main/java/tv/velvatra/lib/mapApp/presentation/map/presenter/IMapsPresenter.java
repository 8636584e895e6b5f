/*
 * The contract between the map screen and its presenter. The screen calls these methods for user
 * actions such as login, locating, chat, broadcasting, cancelling an upload and creating an event,
 * and to request data. The affiliate getters return their values at once. In MapsPresenter, the
 * void data requests deliver their results later as commands on the view.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import com.google.android.gms.maps.model.LatLng;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;

public interface IMapsPresenter {

    void onLoginClicked();

    void onLocateClicked();

    void getEvents(CurrentUser user, LatLng latLng);

    void getGlobalEvents(CurrentUser user);

    String getAffiliateName();

    String getAffiliateId();

    boolean isAffiliateReporterLoggedIn();

    String getAffiliateLogoUrl();

    String getAffiliateColorScheme();

    void getChatMessages(String eventId, String reporterId);

    void onEventClicked(int adapterPosition);

    void closeChat();

    void sendMessage(String text, String eventId, ChatUser sender);

    void startBroadcastingClicked();

    void onLogout();

    void startSpeedTestIfNeeded();

    void getLastKnownLocation(String reporterId);

    void uploadVideoToEvent(String eventKey);

    void onUploadProgressClicked();

    void startAffiliateLogin();

    void getReporter(String reporterId);

    void initiateNewEvent();

    void closeEventCreator();

    /**
     * The button id is passed to the view unchanged; the presenter does not read it.
     */
    void setNewEventPublicPrivate(int btnId);

    /**
     * In MapsPresenter, the new event's key comes back through onEventCreatedSuccess.
     */
    void createEvent(LatLng location, CurrentUser reporter, String affiliateId, boolean isPrivate, String eventName);

    void registerUploadingCallback();

    void setLastLocation(LatLng latLng);

    void getEventByKeyOnce(String key);

    void setAllNotificationRead();
}
