/*
 * Sits between the map screen and the repository. Each request stores the caller's callback and
 * asks the repository, passing itself as the repository callback, and each repository result is
 * forwarded to the stored callback. Active events are first moved 30 meters in a random direction,
 * with their location objects changed in place. Affiliate getters and fire-and-forget actions such
 * as adding a chat message pass straight through. Only one callback is held, so results always go
 * to whichever caller made the latest request.
 */
package tv.velvatra.stream.business.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Random;

import tv.velvatra.lib.DatabaseTypes.ChatUser;
import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;
import tv.velvatra.stream.repository.map.IMapsRepository;
import tv.velvatra.stream.repository.map.IMapsRepositoryCallBack;

public class MapsInteractor implements IMapsInteractor,IMapsRepositoryCallBack {

    IMapsRepository repository;
    /**
     * Shared by every request, and each new request replaces it, so a slower answer to an earlier
     * request reaches the later caller. It stays null until a request method runs, and every
     * forwarding method dereferences it, so the repository must not call back before then.
     */
    private IMapsInteractorCallback mCallback;
    /**
     * One generator, reused for all bearings.
     */
    private Random mRandom;
    /**
     * Distance in meters that each active event's shown position is moved from its stored point.
     */
    private double offsetMeters = 30;

    public MapsInteractor(IMapsRepository repository){
        this.repository = repository;
        this.mRandom = new Random();

    }

    /**
     * Like every request method here, this sets mCallback before calling the repository. That way
     * a reply delivered synchronously still finds the right target.
     */
    @Override
    public void getChatMessages(IMapsInteractorCallback callback, String eventId, String reporterId) {
        mCallback = callback;
        repository.getChatMessages(this,eventId,reporterId);
    }

    @Override
    public void addChatMessage(String messageText, String eventId, ChatUser user) {
        repository.addChatMessage(messageText,eventId,user);
    }

    @Override
    public void getGeofireActiveEvents(CurrentUser user, LatLng latLng, IMapsInteractorCallback callback) {
        mCallback = callback;
        repository.getGeofireActiveEvents(user,latLng,this);
    }

    @Override
    public void getGlobalEvents(CurrentUser user, IMapsInteractorCallback callback) {
        mCallback = callback;
        repository.getGlobalEvents(user,this);
    }

    @Override
    public String getAffiliateName() {
        return repository.getAffiliateName();
    }

    @Override
    public String getAffiliateId() {
        return repository.getAffiliateId();
    }

    @Override
    public boolean isAffiliateReporterLoggedIn() {
        return repository.isAffiliateReporterLoggedIn();
    }

    @Override
    public String getAffiliateLogoUrl() {
        return repository.getAffiliateLogoUrl();
    }

    @Override
    public String getAffiliateColorScheme() {
        return repository.getAffiliateColorScheme();
    }

    @Override
    public void setLastLocation(LatLng location) {
        repository.setLastLocation(location);
    }

    @Override
    public String getAffiliateSignUpCode() {
        return repository.getAffiliateSignUpCode();
    }

    @Override
    public void startSpeedTestIfNeeded() {
        repository.startSpeedTestIfNeeded();
    }

    @Override
    public void getLastKnownLocation(IMapsInteractorCallback callback, String currentUserId) {
        mCallback = callback;
        repository.getLastKnownLocation(this,currentUserId);
    }

    @Override
    public void uploadVideoToEvent(IMapsInteractorCallback callback, String eventId) {
        mCallback = callback;
        repository.uploadVideoToEvent(this,eventId);
    }

    /**
     * Sets no callback, so onUploadCanceled goes to the callback from the latest request, such as
     * uploadVideoToEvent or registerUploadingCallback.
     */
    @Override
    public void cancelUpload() {
        repository.cancelUpload();
    }

    @Override
    public void getReporter(String reporterId, IMapsInteractorCallback callback) {
        mCallback = callback;
        repository.getReporter(reporterId, this);
    }

    @Override
    public void createEvent(LatLng center, CurrentUser user, String affiliateId, boolean isPrivate, String eventName, IMapsInteractorCallback callback) {
        mCallback = callback;
        repository.createEvent(center,user,affiliateId,isPrivate,eventName,this);
    }

    /**
     * Points upload results at the given callback without starting an upload, by registering this
     * interactor with the repository.
     */
    @Override
    public void registerUploadingCallback(IMapsInteractorCallback callback) {
        mCallback = callback;
        repository.registerUploadingCallback(this);
    }

    @Override
    public void getEventByKeyOnce(String key, IMapsInteractorCallback callback) {
        mCallback = callback;
        repository.getEventByKeyOnce(key, this);
    }

    @Override
    public void setAllNotificationRead() {
        repository.setAllNotificationRead();
    }

    /**
     * Draws a bearing from 0 to 359 and moves each event that has a location 30 meters along it;
     * for example, bearing 90 moves it about 30 meters east. Null events and events without a
     * location are passed on unchanged, in the same list and order. The change is written into the
     * event's LocationData, so if the same object comes through twice, the offsets add up.
     */
    @Override
    public void onGetActiveEventsSuccess(ArrayList<Event> events) {
        for(Event event : events){
            // Drawn before the null check, so skipped entries still advance the generator.
            int degree = mRandom.nextInt(360);
            if (event != null && event.getLocation() != null){
                LatLng calculatedPosition = SphericalUtil.computeOffset(new LatLng(event.getLocation().getLat(),event.getLocation().getLng()),offsetMeters,degree);
                event.getLocation().setLat(calculatedPosition.latitude);
                event.getLocation().setLng(calculatedPosition.longitude);
            }
        }
        mCallback.onGetActiveEventsSuccess(events);
    }

    /**
     * Applies the same offset as the list version to a single event. A null event is still
     * forwarded to the callback.
     */
    @Override
    public void onGetActiveEventSuccess(Event event) {
        int degree = mRandom.nextInt(360);
        if (event != null && event.getLocation() != null) {
            LatLng calculatedPosition = SphericalUtil.computeOffset(new LatLng(event.getLocation().getLat(), event.getLocation().getLng()), offsetMeters, degree);
            event.getLocation().setLat(calculatedPosition.latitude);
            event.getLocation().setLng(calculatedPosition.longitude);
        }
        mCallback.onGetActiveEventSuccess(event);
    }

    /**
     * The remaining methods forward repository results unchanged to mCallback.
     */
    @Override
    public void onGetActiveEventsError(String error) {
        mCallback.onGetActiveEventsError(error);
    }

    @Override
    public void onGetMessages(ArrayList<EventChatMessage> messages) {
        mCallback.onGetMessages(messages);
    }

    @Override
    public void onLastLocation(LatLng location) {
        mCallback.onLastLocation(location);
    }

    @Override
    public void onEventRemoved(String eventId) {
        mCallback.onEventRemoved(eventId);
    }

    @Override
    public void onGeoQueryReady() {
        mCallback.onGeoQueryReady();
    }

    @Override
    public void onUploadProgress(int progress) {
        mCallback.onUploadProgress(progress);
    }

    @Override
    public void onUploadSuccess() {
        mCallback.onUploadSuccess();
    }

    @Override
    public void onUploadError(String e) {
        mCallback.onUploadError(e);
    }

    @Override
    public void onUploadCanceled(){
        mCallback.onUploadCanceled();
    }

    @Override
    public void onGetReporter(CurrentUser reporter) {
        mCallback.onGetReporter(reporter);
    }

    @Override
    public void onEventCreatedSuccess(String key) {
        mCallback.onEventCreatedSuccess(key);
    }

    @Override
    public void onGetEvent(Event event) {
        mCallback.onGetEvent(event);
    }
}
