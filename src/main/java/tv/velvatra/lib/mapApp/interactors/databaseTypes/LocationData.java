package tv.velvatra.lib.mapApp.interactors.databaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * An event's position under events/{eventId}/location, keyed lat, lng and fullName as
 * tv.velvatra.lib.DatabaseTypes.LocationData stores it. The short name is not stored.
 */
@IgnoreExtraProperties
public class LocationData {
    private String name;
    private String fullName;
    private double lat;
    private double lng;

    public LocationData() {
    }

    public LocationData(String name, String fullName, double lat, double lng) {
        this.name = name;
        this.fullName = fullName;
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
