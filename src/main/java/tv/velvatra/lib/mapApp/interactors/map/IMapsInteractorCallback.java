/*
 * Receives the results of IMapsInteractor calls, so that a presenter can get event lists, event
 * removals, location, upload progress and outcome, reporter data, chat messages and newly created
 * event keys.
 */
package tv.velvatra.lib.mapApp.interactors.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.CurrentUser;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventChatMessage;

public interface IMapsInteractorCallback {
    void onGeoQueryReady();

    /**
     * Takes a whole list, while onGetActiveEventSuccess below takes one Event. Implementers handle
     * the two separately.
     */
    void onGetActiveEventsSuccess(ArrayList<Event> events);

    void onGetActiveEventsError(String message);

    void onEventRemoved(String eventKey);

    void onLastLocation(LatLng latLng);

    void onUploadProgress(int percentage);

    void onUploadSuccess();

    void onUploadError(String message);

    void onUploadCanceled();

    void onGetReporter(CurrentUser user);

    void onGetMessages(ArrayList<EventChatMessage> messages);

    void onEventCreatedSuccess(String eventKey);

    void onGetEvent(Event event);

    void onGetActiveEventSuccess(Event event);
}
