/*
 * Receives the asynchronous results of IMapsInteractor requests. A single implementer handles
 * event, chat, location, upload, reporter and event-creation outcomes, and MapsInteractor forwards
 * each result to whichever implementer made the latest request.
 */
package tv.velvatra.stream.business.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.stream.business.databaseTypes.CurrentUser;
import tv.velvatra.stream.business.databaseTypes.Event;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;

public interface IMapsInteractorCallback {
    void onGetActiveEventsSuccess(ArrayList<Event> events);

    void onGetActiveEventsError(String error);

    void onGetActiveEventSuccess(Event event);

    void onGetMessages(ArrayList<EventChatMessage> messages);

    void onLastLocation(LatLng location);

    void onEventRemoved(String eventId);

    void onGeoQueryReady();

    void onUploadProgress(int progress);

    void onUploadSuccess();

    void onUploadError(String e);

    void onGetReporter(CurrentUser reporter);

    void onEventCreatedSuccess(String key);

    void onGetEvent(Event event);

    void onUploadCanceled();
}
