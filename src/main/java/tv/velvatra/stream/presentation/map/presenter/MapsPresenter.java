/*
 * Connects the map screen's view with the map interactor. View actions become interactor calls
 * that pass this presenter as the callback, and interactor callbacks become commands on the view
 * state. Commands go through getViewState so Moxy can keep them for a detached view and replay
 * them when it reattaches. The constructor builds the map dependency component and injects the
 * interactor, and onDestroy clears that component. Several methods only forward to the view
 * without touching the interactor.
 */
package tv.velvatra.stream.presentation.map.presenter;

import android.util.Log;
import android.view.View;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import javax.inject.Inject;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.stream.App;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;
import tv.velvatra.stream.business.map.IMapsInteractor;
import tv.velvatra.stream.business.map.IMapsInteractorCallback;
import tv.velvatra.stream.di.map.MapModule;
import tv.velvatra.stream.presentation.map.view.IMapsView;

@InjectViewState
public class MapsPresenter extends MvpPresenter<IMapsView> implements IMapsPresenter, IMapsInteractorCallback {

    /**
     * Passed to setUploadProgress as the success signal, so the view has to treat 101 as
     * completion rather than as a progress amount.
     */
    private static final int UPLOAD_SUCCESS = 101;

    @Inject
    IMapsInteractor interactor;

    /**
     * Injection happens in the constructor, so interactor is set before any other method can run.
     */
    public MapsPresenter() {
        App.get()
                .addMapComponent(new MapModule())
                .inject(this);
    }


    @Override
    public void onLoginClicked() {
        getViewState().showLoginDialog();
    }

    @Override
    public void onLocateClicked() {
        getViewState().showMyLocation();
    }

    @Override
    public void getEvents(CurrentUser reporter, LatLng location) {
        // Nothing is returned here; results come back later through this presenter's callback
        // methods.
        interactor.getGeofireActiveEvents(reporter, location, this);
    }


    @Override
    public void getGlobalEvents(CurrentUser reporter) {
        interactor.getGlobalEvents(reporter, this);
    }

    @Override
    public String getAffiliateName() {
        return interactor.getAffiliateName();
    }

    @Override
    public String getAffiliateId() {
        return interactor.getAffiliateId();
    }

    @Override
    public boolean isAffiliateReporterLoggedIn() {
        return interactor.isAffiliateReporterLoggedIn();
    }

    @Override
    public String getAffiliateLogoUrl() {
        return interactor.getAffiliateLogoUrl();
    }

    @Override
    public String getAffiliateColorScheme() {
        return interactor.getAffiliateColorScheme();
    }

    @Override
    public String getAffiliateSignUpCode() {
        return interactor.getAffiliateSignUpCode();
    }

    @Override
    public void getChatMessages(String eventId, String reporterId) {
        interactor.getChatMessages(this, eventId, reporterId);
    }

    @Override
    public void onEventClicked(int position) {
        getViewState().showChat(position);
    }

    @Override
    public void closeChat() {
        getViewState().closeChat();
    }

    @Override
    public void sendMessage(String text, String eventId, ChatUser sender) {
        interactor.addChatMessage(text, eventId, sender);
    }

    @Override
    public void startBroadcastingClicked() {
        getViewState().showCameraAction();
    }

    @Override
    public void onLogout() {
        getViewState().makeLogout();
    }

    @Override
    public void startSpeedTestIfNeeded() {
        interactor.startSpeedTestIfNeeded();
    }

    @Override
    public void getLastKnownLocation(String userId) {
        interactor.getLastKnownLocation(this, userId);
    }

    @Override
    public void uploadVideoToEvent(String eventId) {
        interactor.uploadVideoToEvent(this, eventId);
    }

    @Override
    public void onUploadProgressClicked() {
        // The dialog is a two-button confirmation. The first button only closes the dialog; the
        // second cancels the upload and then updates the view.
        getViewState().showGenericDialog("Do you really want to cancel uploading", null, "Close dialog", "Cancel uploading",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getViewState().hideDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The interactor is told first and the view after. The progress display is
                        // hidden here directly, and onUploadCanceled also hides it if the
                        // interactor reports the cancel.
                        interactor.cancelUpload();
                        getViewState().cancelingUpload();
                        getViewState().hideDialog();
                        getViewState().hideUploadProgress();
                    }
                });
    }

    @Override
    public void startAffiliateLogin() {
        getViewState().startAffiliateLogin();
    }

    @Override
    public void getReporter(String reporterId) {
        interactor.getReporter(reporterId, this);
    }

    @Override
    public void initiateNewEvent() {
        getViewState().openNewEventDetails();
    }

    @Override
    public void closeEventCreator() {
        getViewState().closeEventCreator();
    }

    @Override
    public void setNewEventPublicPrivate(int btnId) {
        getViewState().setNewEventPublicPrivate(btnId);
    }

    @Override
    public void createEvent(LatLng myLocation, CurrentUser reporter, String affiliateId, boolean isPrivate, String eventName) {
        interactor.createEvent(myLocation, reporter, affiliateId, isPrivate, eventName, this);
    }

    @Override
    public void registerUploadingCallback() {
        interactor.registerUploadingCallback(this);
    }

    @Override
    public void setLastLocation(LatLng lastLocation) {
        interactor.setLastLocation(lastLocation);
    }

    @Override
    public void getEventByKeyOnce(String key) {
        interactor.getEventByKeyOnce(key, this);
    }

    @Override
    public void setAllNotificationRead() {
        // The badge is hidden right after the interactor call, without waiting for any
        // confirmation.
        interactor.setAllNotificationRead();
        getViewState().hideBadge();
    }

    @Override
    public void onGetActiveEventsSuccess(ArrayList<Event> events) {
        if (events != null) {
            events.size();
        }
    }

    @Override
    public void onGetActiveEventsError(String error) {
        Log.d("TAG_SNAP", "onGetActiveEventsError: " + error);
        // When the event query fails, the view is still told to show the user's own location.
        getViewState().showMyLocation();
    }

    @Override
    public void onGetMessages(ArrayList<EventChatMessage> messages) {
        getViewState().showChatMessages(messages);
    }

    @Override
    public void onGetActiveEventSuccess(Event event) {
        getViewState().showActiveEvents(event);
    }

    @Override
    public void onLastLocation(LatLng lastLatLng) {
        // A null location draws no blue dot.
        if (lastLatLng != null)
            getViewState().createBlueDot(lastLatLng);
    }

    @Override
    public void onEventRemoved(String eventId) {
        getViewState().removeClosedEvent(eventId);
    }

    @Override
    public void onGeoQueryReady() {
        // Each time the geo query reports ready, the view is told there are no available events.
        // This method does not check whether any events arrived.
        getViewState().noAvailableEvents();
    }

    @Override
    public void onUploadProgress(int progressValue) {
        getViewState().setUploadProgress(progressValue);
    }

    @Override
    public void onUploadSuccess() {
        // Success reuses the progress command with the value 101 rather than sending a separate
        // command.
        getViewState().setUploadProgress(UPLOAD_SUCCESS);
    }

    @Override
    public void onUploadError(String error) {
        // The view hides its progress display and tells the user that the upload failed.
        Log.d("TAG_SNAP", "onUploadError: " + error);
        getViewState().showUploadError();
    }

    @Override
    public void onGetReporter(CurrentUser reporter) {
        getViewState().setReporter(reporter);
    }

    @Override
    public void onEventCreatedSuccess(String eventId) {
        getViewState().onEventCreatedSuccess(eventId);
    }

    @Override
    public void onGetEvent(Event event) {
        getViewState().showNotActiveEvent(event);
    }

    @Override
    public void onUploadCanceled() {
        // This hides the progress display when the interactor reports a cancel, including one
        // started from the dialog above.
        getViewState().hideUploadProgress();
    }

    @Override
    public void onDestroy() {
        // super runs first, then the map component is cleared, so the next presenter's constructor
        // adds a new one.
        super.onDestroy();
        App.get().clearMapComponent();
    }
}
