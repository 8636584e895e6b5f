/*
 * Declares every call the map presenter can make on its screen: location, events, chat, dialogs,
 * login, logout, upload progress and the event creator. The type-level OneExecutionStateStrategy
 * means each call made while no view is attached is queued and later delivered once, and
 * IMapsView$$State implements exactly that.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import android.view.View;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventChatMessage;

/**
 * No method below declares its own strategy, so this one annotation governs all of them.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface IMapsView extends MvpView {
    void showMyLocation();

    void showLoginDialog();

    void showActiveEvents(Event event);
    void removeClosedEvent(String id);

    void showChat(int positionEvent);
    void showGenericDialog(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, View.OnClickListener positiveBtnCallback, View.OnClickListener negativeBtnCallback);

    void closeChat();
    void showChatMessages(ArrayList<EventChatMessage> messages);

    void showCameraAction();

    void makeLogout();

    void moveCameraToCoordinates(LatLng latLng);

    void setUploadProgress(int progress);
    void hideDialog();
    void hideUploadProgress();
    void startAffiliateLogin();
    void setReporter(CurrentUser reporter);
    void openNewEventDetails();

    void closeEventCreator();
    void setNewEventPublicPrivate(int btnId);
    void createBlueDot(LatLng latLng);

    void cancelingUpload();
    void noAvailableEvents();
    void onEventCreatedSuccess(String evtId);
    void showNotActiveEvent(Event evt);
    void hideBadge();
}
