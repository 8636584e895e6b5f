package tv.velvatra.lib.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * Base adapter that follows the children of a Firebase query. Items and their keys are kept in
 * two parallel lists in query order; each child is converted to T, the subclass's second type
 * argument. Items and keys passed in (e.g. kept across a configuration change) are used only as a
 * pair.
 */
public abstract class FirebaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "FirebaseRecyclerAdapter";

    private final Class<T> itemClass;
    private final ArrayList<T> items;
    private final ArrayList<String> keys;

    @SuppressWarnings("unchecked")
    public FirebaseRecyclerAdapter(Query query, @Nullable ArrayList<T> items, @Nullable ArrayList<String> keys) {
        boolean given = items != null && keys != null;
        this.items = given ? items : new ArrayList<T>();
        this.keys = given ? keys : new ArrayList<String>();
        itemClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        query.addChildEventListener(listener);
    }

    private final ChildEventListener listener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
            String key = dataSnapshot.getKey();
            T item = dataSnapshot.getValue(itemClass);
            int index = keys.indexOf(key);
            if (index >= 0) {
                // Already held from the lists passed in: refresh it.
                items.set(index, item);
                notifyItemChanged(index);
            } else {
                itemAdded(item, key, positionAfter(previousChildName));
            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
            int index = keys.indexOf(dataSnapshot.getKey());
            if (index >= 0) {
                items.set(index, dataSnapshot.getValue(itemClass));
                notifyItemChanged(index);
            }
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            int index = keys.indexOf(dataSnapshot.getKey());
            if (index >= 0) {
                keys.remove(index);
                items.remove(index);
                notifyItemRemoved(index);
            }
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {
            String key = dataSnapshot.getKey();
            int index = keys.indexOf(key);
            if (index >= 0) {
                keys.remove(index);
                items.remove(index);
                int newPosition = positionAfter(previousChildName);
                keys.add(newPosition, key);
                items.add(newPosition, dataSnapshot.getValue(itemClass));
                notifyItemMoved(index, newPosition);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Log.d(TAG, "onCancelled: " + databaseError.getMessage());
        }
    };

    /**
     * The position right after the named sibling; the first position when there is none, the end
     * when it is not held.
     */
    private int positionAfter(@Nullable String previousChildName) {
        if (previousChildName == null) {
            return 0;
        }
        int previous = keys.indexOf(previousChildName);
        return previous < 0 ? keys.size() : previous + 1;
    }

    /**
     * Inserts a new child at its position. Subclasses that override it call this first.
     */
    protected void itemAdded(T item, String key, int position) {
        items.add(position, item);
        keys.add(position, key);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
