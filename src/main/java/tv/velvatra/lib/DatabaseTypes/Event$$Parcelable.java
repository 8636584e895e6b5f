/*
 * Lets an Event travel inside an Android Parcel through the Parceler library. write flattens the
 * fields in a fixed order and read rebuilds them in that same order. Both methods pass one
 * IdentityCollection down into the nested LocationData$$Parcelable call, so an object met twice in
 * one parcel is written once and afterwards referred to by its integer key. CREATOR and
 * writeToParcel each start a fresh collection, so keys only have meaning within a single top-level
 * parcel.
 */
package tv.velvatra.lib.DatabaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Event$$Parcelable implements Parcelable, ParcelWrapper<Event> {

    private Event event$$0;

    /**
     * Android looks up this public static field by name to rebuild the wrapper from a parcel.
     */
    public static final Parcelable.Creator<Event$$Parcelable> CREATOR = new Parcelable.Creator<Event$$Parcelable>() {
    @Override
    public Event$$Parcelable createFromParcel(Parcel parcel) {
        return new Event$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Event$$Parcelable[] newArray(int size) {
        return new Event$$Parcelable[size];
    }
};

    public  Event$$Parcelable(Event event) {
        event$$0 = event;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(event$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Event event, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written to this parcel. Any other value means
        // the instance went out earlier, so only its key is written as a back-reference.
        int identity = identityMap.getKey(event);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            // put assigns the next key and returns it. The key goes before the fields so that read
            // can register the new object under it.
            parcel.writeInt(identityMap.put(event));
            parcel.writeString(event.eventCover);
            // Booleans are written as 1 or 0. read treats only 1 as true.
            parcel.writeInt(event.isPrivate ? 1 : 0);
            parcel.writeInt(event.isActive ? 1 : 0);
            parcel.writeInt(event.message ? 1 : 0);
            parcel.writeString(event.affiliateId);
            parcel.writeString(event.userId);
            parcel.writeInt(event.isNow ? 1 : 0);
            parcel.writeInt(event.isPaid ? 1 : 0);
            // This order is the parcel layout. Adding, removing or moving a field means making the
            // same change in read, or every later field will be read into the wrong slot.
            parcel.writeLong(event.scheduledStartTime);
            parcel.writeString(event.eventDescription);
            parcel.writeInt(event.isGlobal ? 1 : 0);
            parcel.writeString(event.name);
            // Passes the same identityMap down, so a LocationData shared with other objects in
            // this parcel is written only once.
            LocationData$$Parcelable.write(event.location, parcel, flags, identityMap);
            parcel.writeString(event.reporterId);
            parcel.writeString(event.id);
        }
    }

    @Override
    public Event getParcel() {
        return event$$0;
    }

    public static Event read(Parcel parcel, IdentityCollection identityMap) {
        // The first int is either a back-reference to an object already built or the key of a new
        // one whose fields follow.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key still marked reserved belongs to an instance whose construction has not
            // finished. The read stops here instead of returning it.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Event) identityMap.get(identity);
        }
        // The new Event is put under the reserved key before its fields are read. A nested read
        // that points back to it then gets this same object.
        int key = identityMap.reserve();
        Event event = new Event();
        identityMap.put(key, event);
        event.eventCover = parcel.readString();
        event.isPrivate = parcel.readInt() == 1;
        event.isActive = parcel.readInt() == 1;
        event.message = parcel.readInt() == 1;
        event.affiliateId = parcel.readString();
        event.userId = parcel.readString();
        event.isNow = parcel.readInt() == 1;
        event.isPaid = parcel.readInt() == 1;
        event.scheduledStartTime = parcel.readLong();
        event.eventDescription = parcel.readString();
        event.isGlobal = parcel.readInt() == 1;
        event.name = parcel.readString();
        event.location = LocationData$$Parcelable.read(parcel, identityMap);
        event.reporterId = parcel.readString();
        event.id = parcel.readString();
        // Stores the finished instance under the key read from the parcel, so later
        // back-references with that key resolve to it.
        identityMap.put(identity, event);
        return event;
    }
}
