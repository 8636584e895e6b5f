/*
 * Parceler wrapper that flattens one LocationData into an Android Parcel and rebuilds it. An
 * IdentityCollection lets an instance seen twice in the same parcel be written once and read back
 * as the same object.
 */
package tv.velvatra.lib.DatabaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Order on the wire is lat, lng, fullName. A null LocationData is written as identity 0, which
 * every IdentityCollection holds for null.
 */
public class LocationData$$Parcelable implements Parcelable, ParcelWrapper<LocationData> {

    private LocationData locationData$$0;

    public static final Parcelable.Creator<LocationData$$Parcelable> CREATOR = new Parcelable.Creator<LocationData$$Parcelable>() {
    @Override
    public LocationData$$Parcelable createFromParcel(Parcel parcel) {
        // Each incoming parcel is read with a fresh identity map, so back-references resolve only
        // within that parcel.
        return new LocationData$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public LocationData$$Parcelable[] newArray(int size) {
        return new LocationData$$Parcelable[size];
    }
};

    public  LocationData$$Parcelable(LocationData locationData) {
        locationData$$0 = locationData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(locationData$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(LocationData locationData, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the object has not yet been written to this parcel. Any other key is a
        // back-reference and is written on its own.
        int identity = identityMap.getKey(locationData);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            // put assigns the next key, and that key is what read uses to register the rebuilt
            // object.
            parcel.writeInt(identityMap.put(locationData));
            parcel.writeDouble(locationData.lat);
            parcel.writeDouble(locationData.lng);
            parcel.writeString(locationData.fullName);
        }
    }

    @Override
    public LocationData getParcel() {
        return locationData$$0;
    }

    public static LocationData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still reserved belongs to an object whose fields are not yet read, so
            // reaching it again means the object refers back into itself.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (LocationData) identityMap.get(identity);
        }
        // The key is reserved and the new object is put under it before its fields are read. The
        // object is then put again under the key read from the parcel.
        int key = identityMap.reserve();
        LocationData locationData = new LocationData();
        identityMap.put(key, locationData);
        locationData.lat = parcel.readDouble();
        locationData.lng = parcel.readDouble();
        locationData.fullName = parcel.readString();
        identityMap.put(identity, locationData);
        return locationData;
    }
}
