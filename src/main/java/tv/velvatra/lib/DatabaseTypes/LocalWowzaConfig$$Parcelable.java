/*
 * Writes a LocalWowzaConfig's seven instance fields into an Android Parcel and reads them back in
 * the same order, through the Parceler library. An IdentityCollection turns a config seen a second
 * time into a bare integer key. A fresh collection is started for each top-level write and read.
 */
package tv.velvatra.lib.DatabaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LocalWowzaConfig$$Parcelable implements Parcelable, ParcelWrapper<LocalWowzaConfig> {

    private LocalWowzaConfig localWowzaConfig$$0;

    /**
     * createFromParcel builds the wrapper around a config rebuilt by read.
     */
    public static final Parcelable.Creator<LocalWowzaConfig$$Parcelable> CREATOR = new Parcelable.Creator<LocalWowzaConfig$$Parcelable>() {
    @Override
    public LocalWowzaConfig$$Parcelable createFromParcel(Parcel parcel) {
        return new LocalWowzaConfig$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public LocalWowzaConfig$$Parcelable[] newArray(int size) {
        return new LocalWowzaConfig$$Parcelable[size];
    }
};

    public  LocalWowzaConfig$$Parcelable(LocalWowzaConfig config) {
        localWowzaConfig$$0 = config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(localWowzaConfig$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(LocalWowzaConfig config, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result other than -1 means this config was already written to this parcel. Only its
        // key is written as a back-reference.
        int identity = identityMap.getKey(config);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            // The new key comes first, then the fields. Ints and strings alternate here, and read
            // must follow exactly this sequence.
            parcel.writeInt(identityMap.put(config));
            parcel.writeInt(config.videoWidth);
            parcel.writeInt(config.videoKeyFrameInterval);
            parcel.writeString(config.hostAddress);
            parcel.writeInt(config.videoFrameRate);
            parcel.writeString(config.applicationName);
            // No check is made on the port or the video sizes. Any int value passes through
            // unchanged.
            parcel.writeInt(config.portNumber);
            parcel.writeInt(config.videoHeight);
        }
    }

    @Override
    public LocalWowzaConfig getParcel() {
        return localWowzaConfig$$0;
    }

    public static LocalWowzaConfig read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // The key matches one seen earlier in this parcel. The stored instance is returned unless
        // it is still only reserved, in which case the read fails.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (LocalWowzaConfig) identityMap.get(identity);
        }
        // The empty config is registered before its fields are read, so a back-reference to it
        // resolves to this same object.
        int key = identityMap.reserve();
        LocalWowzaConfig config = new LocalWowzaConfig();
        identityMap.put(key, config);
        config.videoWidth = parcel.readInt();
        config.videoKeyFrameInterval = parcel.readInt();
        config.hostAddress = parcel.readString();
        config.videoFrameRate = parcel.readInt();
        config.applicationName = parcel.readString();
        config.portNumber = parcel.readInt();
        config.videoHeight = parcel.readInt();
        // Stores the completed config under the key taken from the parcel.
        identityMap.put(identity, config);
        return config;
    }
}
