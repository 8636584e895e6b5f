/*
 * Carries a StreamingServer through an Android Parcel using the Parceler library. write puts four
 * strings in a fixed order and read takes them back in that order. An IdentityCollection lets an
 * instance met twice in one parcel be sent once and then referred to by key.
 */
package tv.velvatra.lib.DatabaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StreamingServer$$Parcelable implements Parcelable, ParcelWrapper<StreamingServer> {

    private StreamingServer streamingServer$$0;

    public static final Parcelable.Creator<StreamingServer$$Parcelable> CREATOR = new Parcelable.Creator<StreamingServer$$Parcelable>() {
    @Override
    public StreamingServer$$Parcelable createFromParcel(Parcel parcel) {
        return new StreamingServer$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public StreamingServer$$Parcelable[] newArray(int size) {
        return new StreamingServer$$Parcelable[size];
    }
};

    public  StreamingServer$$Parcelable(StreamingServer server) {
        streamingServer$$0 = server;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(streamingServer$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(StreamingServer server, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this server has not been written to this parcel yet. Any other key is written
        // alone as a back-reference.
        int identity = identityMap.getKey(server);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(server));
            // A null string is written as null and comes back as null. The order streamingServer,
            // viewingServer, region, speedTestServer must match read.
            parcel.writeString(server.streamingServer);
            parcel.writeString(server.viewingServer);
            parcel.writeString(server.region);
            parcel.writeString(server.speedTestServer);
        }
    }

    @Override
    public StreamingServer getParcel() {
        return streamingServer$$0;
    }

    public static StreamingServer read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key points at an instance still being built. The read throws rather than
            // return it.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StreamingServer) identityMap.get(identity);
        }
        int key = identityMap.reserve();
        // Registered before its strings are read, so any back-reference to it gets this object.
        StreamingServer server = new StreamingServer();
        identityMap.put(key, server);
        server.streamingServer = parcel.readString();
        server.viewingServer = parcel.readString();
        server.region = parcel.readString();
        server.speedTestServer = parcel.readString();
        // Stores the finished server under the key read from the parcel.
        identityMap.put(identity, server);
        return server;
    }
}
