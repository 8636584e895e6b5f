/*
 * Wraps an Event as a map cluster item, so the clustering library can place it by position and
 * show the event name and the location's full name as title and snippet.
 */
package tv.velvatra.stream.business.databaseTypes;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class EventMarker implements ClusterItem {
    private LatLng position;
    private String title;
    private String snippet;
    private boolean isInCluster = false;
    private Event event;
    /**
     * Copies position, title and snippet once, so later edits to the event's name or location
     * neither move nor relabel the marker. The event and its location must both be non-null.
     */
    public EventMarker(Event event){
        this.event = event;
        this.position = new LatLng(event.getLocation().getLat(),event.getLocation().getLng());
        this.title = event.getName();
        this.snippet = event.getLocation().getFullName();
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

    /**
     * Reads the cover live from the wrapped event, unlike the copied fields.
     */
    public String getImageUri(){
        return event.getEventCover();
    }

    public Event getEvent(){
        return event;
    }

    public String getEventId(){
        return event.getId();
    }

    public boolean isInCluster() {
        return isInCluster;
    }

    public void setInCluster(boolean inCluster) {
        isInCluster = inCluster;
    }


}
