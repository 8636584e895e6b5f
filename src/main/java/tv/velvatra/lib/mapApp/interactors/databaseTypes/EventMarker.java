/*
 * Adapts an Event to the maps-utils ClusterItem interface so a cluster manager can place it on the
 * map. Position, title and snippet are copied from the event once at construction. The image URI
 * and id are read live from the wrapped event.
 */
package tv.velvatra.lib.mapApp.interactors.databaseTypes;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class EventMarker implements ClusterItem {

    private LatLng position;
    private String title;
    private String snippet;
    private Event event;
    /**
     * Flag set only by callers. It starts false and is not updated by anything in this class.
     */
    private boolean isInCluster;

    /**
     * The event needs a non-null location, since coordinates and snippet are read from it. Later
     * changes to that location do not move the marker.
     */
    public EventMarker(Event event) {
        isInCluster = false;
        this.event = event;
        this.position = new LatLng(event.getLocation().getLat(), event.getLocation().getLng());
        title = event.getName();
        snippet = event.getLocation().getFullName();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public String getImageUri() { return event.getEventCover(); }

    public Event getEvent() { return event; }

    public String getEventId() { return event.getId(); }

    public boolean isInCluster() {
        return isInCluster;
    }

    public void setInCluster(boolean inCluster) {
        isInCluster = inCluster;
    }

}
