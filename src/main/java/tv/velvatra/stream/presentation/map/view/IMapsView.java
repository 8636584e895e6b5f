/*
 * Declares the calls a presenter can make on the map screen: location and camera, event markers,
 * chat, dialogs, login and logout, event creation and upload progress. Presenters reach
 * implementations through IMapsView$$State, which mirrors each method with a command class.
 */
package tv.velvatra.stream.presentation.map.view;

import android.view.View;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;

/**
 * Applies OneExecutionStateStrategy to every method below, so each call is delivered once to
 * attached views or, if none is attached, queued until one attaches.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface IMapsView extends MvpView {
    void showMyLocation();

    void showLoginDialog();

    void showActiveEvents(Event event);

    void showChat(int position);

    void closeChat();

    void showChatMessages(ArrayList<EventChatMessage> list);

    void showCameraAction();

    void makeLogout();

    void moveCameraToCoordinates(LatLng latLng);

    void removeClosedEvent(String eventId);

    void setUploadProgress(int progress);

    void showGenericDialog(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, View.OnClickListener positiveCallback, View.OnClickListener negativeCallback);

    void hideDialog();

    void hideUploadProgress();

    void showUploadError();

    void startAffiliateLogin();

    void setReporter(CurrentUser user);

    void openNewEventDetails();

    void closeEventCreator();

    void setNewEventPublicPrivate(int btnId);

    void createBlueDot(LatLng latLng);

    void cancelingUpload();

    void noAvailableEvents();

    void onEventCreatedSuccess(String id);

    void showNotActiveEvent(Event event);

    void hideBadge();
}
