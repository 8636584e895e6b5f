/*
 * Carries a User through an Android Parcel using the Parceler library. write flattens the
 * joinedTimestamp map and the scalar fields in a fixed order, and read restores them in that
 * order. An IdentityCollection turns a repeated User into a bare integer key. A fresh collection
 * is started for each top-level write and read.
 */
package tv.velvatra.lib.DatabaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable implements Parcelable, ParcelWrapper<User> {

    private User user$$0;

    public static final Parcelable.Creator<User$$Parcelable> CREATOR = new Parcelable.Creator<User$$Parcelable>() {
    @Override
    public User$$Parcelable createFromParcel(Parcel parcel) {
        return new User$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public User$$Parcelable[] newArray(int size) {
        return new User$$Parcelable[size];
    }
};

    public  User$$Parcelable(User user) {
        user$$0 = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(user$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(User user, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this User has not been written to this parcel yet. Any other key is written
        // alone as a back-reference.
        int identity = identityMap.getKey(user);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(user));
            // -1 stands for a null map, so null and empty stay distinct. An empty map is written
            // as 0 with no entries.
            if (user.joinedTimestamp == null) {
                parcel.writeInt(-1);
            }
            else {
                // The entry count goes first, then the pairs key, value, key, value. A map of two
                // entries writes 2 and then four strings, in the map's own iteration order.
                parcel.writeInt(user.joinedTimestamp.size());
                for (Map.Entry<java.lang.String,java.lang.String> entry : user.joinedTimestamp.entrySet()) {
                    parcel.writeString(entry.getKey());
                    parcel.writeString(entry.getValue());
                }
            }
            parcel.writeString(user.img);
            parcel.writeString(user.twitterAccessToken);
            parcel.writeString(user.twitterUserName);
            parcel.writeString(user.displayName);
            // The flag is written as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(user.isAppUser ? 1 : 0);
            parcel.writeString(user.twitterAccessTokenSecret);
            // The order from img through twitterId must match read exactly.
            parcel.writeLong(user.twitterId);
        }
    }

    @Override
    public User getParcel() {
        return user$$0;
    }

    public static User read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key belongs to an instance still being built. The read throws instead of
            // returning it.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (User) identityMap.get(identity);
        }
        // The empty User is registered before its fields are read, so a back-reference to it
        // yields this object.
        int key = identityMap.reserve();
        User user = new User();
        identityMap.put(key, user);
        int size = parcel.readInt();
        // A negative size marks a null map
        Map<java.lang.String,java.lang.String> map = size < 0 ? null : new HashMap<java.lang.String,java.lang.String>(size);
        // When size is -1 the loop does not run, so map stays null and is never dereferenced. The
        // rebuilt HashMap does not keep the written entry order.
        for (int i = 0; i < size; i++) {
            String entryKey = parcel.readString();
            String entryValue = parcel.readString();
            map.put(entryKey, entryValue);
        }
        user.joinedTimestamp = map;
        // Assigns img directly, so the http-to-https rewrite in setImg does not run for parcel
        // reads.
        user.img = parcel.readString();
        user.twitterAccessToken = parcel.readString();
        user.twitterUserName = parcel.readString();
        user.displayName = parcel.readString();
        user.isAppUser = parcel.readInt() == 1;
        user.twitterAccessTokenSecret = parcel.readString();
        user.twitterId = parcel.readLong();
        // Stores the completed User under the key read from the parcel.
        identityMap.put(identity, user);
        return user;
    }
}
