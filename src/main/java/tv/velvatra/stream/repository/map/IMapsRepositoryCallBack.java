/*
 * Receives the map repository's asynchronous results: chat messages, event lists and single
 * events, last location, reporter data, created event keys and removed event keys. It also
 * receives the upload lifecycle of progress, success, error and cancel. A single implementation
 * has to handle every one of these, even when only some are used.
 */
package tv.velvatra.stream.repository.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;

public interface IMapsRepositoryCallBack {
    void onGetMessages(ArrayList<EventChatMessage> messages);
    void onGeoQueryReady();
    void onGetActiveEventsSuccess(ArrayList<Event> events);
    void onGetActiveEventsError(String error);
    void onLastLocation(LatLng lastLocation);
    void onUploadSuccess();
    /**
     * Progress is an int; its range is set by the provider that reports it.
     */
    void onUploadProgress(int progress);
    void onUploadError(String error);
    void onGetReporter(CurrentUser user);
    void onUploadCanceled();
    void onEventCreatedSuccess(String key);
    void onEventRemoved(String eventKey);
    void onGetEvent(Event event);
    void onGetActiveEventSuccess(Event event);
}
