package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

/**
 * An event's position, stored under events/{eventId}/location with the keys lat, lng and
 * fullName. Fields are package-private for LocationData$$Parcelable.
 */
@Parcel
@IgnoreExtraProperties
public class LocationData {
    double lat;
    double lng;
    String fullName;

    public LocationData() {
        // Default constructor required for calls to DataSnapshot.getValue(LocationData.class)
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
