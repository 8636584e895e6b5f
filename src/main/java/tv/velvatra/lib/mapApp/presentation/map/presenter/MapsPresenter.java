/*
 * Presenter for the map screen. It takes calls from the view, passes data requests to an injected
 * IMapsInteractor with itself as the callback, and turns those callbacks into commands sent
 * through getViewState(). Pure UI actions, such as login, locating, opening chat and toggling the
 * event creator, go straight back to the view state without the interactor. The interactor is
 * injected in the constructor, so it is set before any other method runs. A single active event is
 * moved by a small random offset before it is shown.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import android.util.Log;
import android.view.View;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Random;

import javax.inject.Inject;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.mapApp.di.map.MapModule;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventChatMessage;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.mapApp.presentation.map.view.IMapsView;

@InjectViewState
public class MapsPresenter extends MvpPresenter<IMapsView> implements IMapsPresenter, IMapsInteractorCallback {

    /**
     * Package-private so that MapsPresenter_MembersInjector can assign it.
     */
    @Inject
    IMapsInteractor interactor;
    /**
     * Sent through setUploadProgress when an upload succeeds, so the view must read this value as
     * completion.
     */
    private static final int UPLOAD_SUCCESS = 101;


    private Random mRandom;
    /**
     * Distance in metres that onGetActiveEventSuccess moves each event's shown position.
     */
    private double offsetMeters = 30;

    public MapsPresenter() {
        // Builds the map subcomponent and injects the interactor; this must happen before any
        // interactor call.
        AppInjector.getComponent().addMapComponent(new MapModule()).inject(this);

        mRandom = new Random();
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
    public void getEvents(CurrentUser user, LatLng latLng) {
        // Passes this presenter as the callback, so results come back through the
        // IMapsInteractorCallback methods further down.
        interactor.getGeofireActiveEvents(user, latLng, this);
    }

    @Override
    public void getGlobalEvents(CurrentUser user) {
        interactor.getGlobalEvents(user, this);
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
    public void getChatMessages(String eventId, String reporterId) {
        interactor.getChatMessages(this, eventId, reporterId);
    }

    @Override
    public void onEventClicked(int adapterPosition) {
        getViewState().showChat(adapterPosition);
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
    public void getLastKnownLocation(String reporterId) {
        interactor.getLastKnownLocation(this, reporterId);
    }

    @Override
    public void uploadVideoToEvent(String eventKey) {
        interactor.uploadVideoToEvent(this, eventKey);
    }

    @Override
    public void onUploadProgressClicked() {
            // Offers two buttons. The first only closes the dialog; the second cancels the upload
            // in the interactor, then tells the view, closes the dialog and hides the progress
            // bar.
            getViewState().showGenericDialog("Do you really want to cancel uploading", null, "Close dialog", "Cancel uploading", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getViewState().hideDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
    public void createEvent(LatLng location, CurrentUser reporter, String affiliateId, boolean isPrivate, String eventName) {
        interactor.createEvent(location, reporter, affiliateId, isPrivate, eventName, this);
    }

    @Override
    public void registerUploadingCallback() {
        interactor.registerUploadingCallback(this);
    }

    @Override
    public void setLastLocation(LatLng latLng) {
        interactor.setLastLocation(latLng);
    }

    @Override
    public void getEventByKeyOnce(String eventKey) {
        interactor.getEventByKeyOnce(eventKey, this);
    }

    @Override
    public void setAllNotificationRead() {
        interactor.setAllNotificationRead();
        // Hides the badge at once without waiting for the interactor.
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
        // When the event query fails, the map falls back to centring on the user's location.
        Log.d("TAG_SNAP", "onGetActiveEventsError: " + error);
        getViewState().showMyLocation();
    }

    @Override
    public void onGetMessages(ArrayList<EventChatMessage> eventChatMessages) {
        getViewState().showChatMessages(eventChatMessages);
    }

    @Override
    public void onGetActiveEventSuccess(Event event) {
        // The angle is a heading from 0 to 359 degrees. For example, an angle of 0 moves the event
        // 30 m north, raising its latitude by about 0.00027°. The event's own location object is
        // changed in place, so sending the same object again moves it again.
        int randomAngle = mRandom.nextInt(360);
        if (event != null && event.getLocation() != null) {
            LatLng randomPosition = SphericalUtil.computeOffset(new LatLng(event.getLocation().getLat(), event.getLocation().getLng()), offsetMeters, randomAngle);
            event.getLocation().setLat(randomPosition.latitude);
            event.getLocation().setLng(randomPosition.longitude);
        }

        // Called even when the event or its location is null; in that case nothing is moved.
        getViewState().showActiveEvents(event);
    }

    @Override
    public void onLastLocation(LatLng lastKnownLocation) {
        // A null location is ignored, so no blue dot is drawn.
        if (lastKnownLocation != null) {
            getViewState().createBlueDot(lastKnownLocation);
        }
    }


    @Override
    public void onEventRemoved(String eventKey) {
        getViewState().removeClosedEvent(eventKey);
    }

    @Override
    public void onGeoQueryReady() {
        getViewState().noAvailableEvents();
    }

    @Override
    public void onUploadProgress(int uploadProgress) {
        getViewState().setUploadProgress(uploadProgress);
    }

    @Override
    public void onUploadSuccess() {
        // Uses the success marker rather than a separate view command.
        getViewState().setUploadProgress(UPLOAD_SUCCESS);
    }

    @Override
    public void onUploadError(String error) {
        // Upload errors are only logged; the view's progress display is left as it is.
        Log.d("TAG_SNAP", "onUploadError: " + error);
    }


    @Override
    public void onGetReporter(CurrentUser reporter) {
        getViewState().setReporter(reporter);
    }

    @Override
    public void onEventCreatedSuccess(String eventKey) {
        getViewState().onEventCreatedSuccess(eventKey);
    }

    @Override
    public void onGetEvent(Event event) {
        getViewState().showNotActiveEvent(event);
    }

    @Override
    public void onUploadCanceled() {
        // Hides the progress bar, the same step the cancel button in onUploadProgressClicked takes
        // directly.
        getViewState().hideUploadProgress();
    }
}
