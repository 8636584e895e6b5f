/*
 * Binds events to cells that show only the event name. Building the list from a Firebase Query and
 * optional starting items and keys is left to the FirebaseRecyclerAdapter base class, which also
 * supplies getItem.
 */
package tv.velvatra.lib.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.Query;

import java.util.ArrayList;

import tv.velvatra.lib.DatabaseTypes.Event;
import tv.velvatra.lib.R;

/**
 * Adapter for a RecyclerView of events backed by a Firebase query
 */
public class FirebaseEventRecyclerAdapter extends FirebaseRecyclerAdapter<FirebaseEventRecyclerAdapter.ViewHolder, Event> {

    /**
     * Items and keys may be null; both go unchanged to the base class.
     */
    public FirebaseEventRecyclerAdapter(Query query, @Nullable ArrayList<Event> items, @Nullable ArrayList<String> keys) {
        super(query, items, keys);
    }

    @Override
    public FirebaseEventRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.event_cell, parent, false);

        return new FirebaseEventRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FirebaseEventRecyclerAdapter.ViewHolder holder, int position) {

        // Both the item and the text view are checked, so a position with no event, or a layout
        // without event_name, leaves the cell untouched.
        Event event = getItem(position);
        if( (holder.textViewName != null) && (event != null)){
            holder.textViewName.setText(event.getName());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewName;
        Context context;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewName=itemView.findViewById(R.id.event_name);
            // Keeps the inflated view's context for callers through getContext.
            context = itemView.getContext();
        }

        public Context getContext() {
            return context;
        }


    }

}
