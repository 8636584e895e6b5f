/*
 * Lists events in a RecyclerView, each with a cover image, name, location and a badge counting
 * unread chat messages, and passes row taps to a listener as adapter positions. Covers load
 * through Glide and fall back to a default image when the url is missing or the load fails. The
 * badge count comes from a JSON string array stored in the app's private preferences, under a key
 * built from the event id. setEvents replaces the whole list, and removeEvent takes out one event
 * at a time, each sending its matching change notification.
 */
package tv.velvatra.stream.presentation.map.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;

import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.Event;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    private RecyclerViewClickListener mListener;
    private ArrayList<Event> events;
    private final Context mContext;

    public EventAdapter(Context context, RecyclerViewClickListener itemListener) {
        mListener = itemListener;
        events = new ArrayList<>();
        mContext = context;
    }

    /**
     * The list is held by reference, so a later removeEvent also removes the item from the
     * caller's own list.
     */
    public void setEvents(ArrayList<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public void removeEvent(Event event) {
        // indexOf relies on Event.equals and finds the first equal entry. If the event is absent
        // it returns -1, and nothing changes.
        int position = events.indexOf(event);
        if (position == -1) {
            return;
        }
        events.remove(position);
        // Passing the old position lets RecyclerView animate just that row instead of rebinding
        // the whole list.
        notifyItemRemoved(position);
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.event_list_raw, parent, false);
        return new EventAdapter.ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(final EventAdapter.ViewHolder holder, int position) {
        Event event = events.get(position);

        // Null or empty urls skip Glide and set the default cover directly. The placeholder and
        // error image are that same default, so a failed load looks the same as having no cover.
        if (event.getEventCover() != null && !event.getEventCover().isEmpty()) {
            Glide.with(mContext.getApplicationContext())
                    .load(event.getEventCover())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.default_event_cover)
                            .error(R.mipmap.default_event_cover)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.eventCover);
        } else {
            holder.eventCover.setImageResource(R.mipmap.default_event_cover);
        }

        // Both texts are cleared when missing, so a recycled row doesn't keep a previous event's.
        if (event.getName() != null) {
            holder.eventTitle.setText(event.getName());
        } else {
            holder.eventTitle.setText("");
        }

        if (event.getLocation() != null && event.getLocation().getFullName() != null) {
            holder.eventDescription.setText(event.getLocation().getFullName());
        } else {
            holder.eventDescription.setText("");
        }

        //check if any not viewed messages
        SharedPreferences prefs = mContext.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);
        // The key is the fixed prefix followed by the event id: event id 42 gives
        // NOTIFICATION_CHAT_MSG42. Any stored value shows the badge, including an empty JSON
        // array, which shows 0.
        if (event.getId() != null && prefs.getString("NOTIFICATION_CHAT_MSG" + event.getId(), null) != null) {
            String notReadArray = prefs.getString("NOTIFICATION_CHAT_MSG" + event.getId(), null);
            Gson gson = new Gson();
            // The badge shows the number of array entries. For example, a stored array of three
            // ids gives the text 3.
            String[] messages = gson.fromJson(notReadArray, String[].class);
            holder.chatBadge.setVisibility(View.VISIBLE);
            holder.chatBadge.setText(String.valueOf(messages.length));
        } else {
            holder.chatBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView eventTitle, eventDescription, chatBadge;
        private ImageView eventCover, globalEventIcon;

        private RecyclerViewClickListener mListener;

        public ViewHolder(View itemView, RecyclerViewClickListener listener) {
            super(itemView);
            mListener = listener;
            eventCover = itemView.findViewById(R.id.eventCover);
            eventTitle = itemView.findViewById(R.id.eventTitle);
            globalEventIcon = itemView.findViewById(R.id.globalEventIcon);
            eventDescription = itemView.findViewById(R.id.eventDescription);
            chatBadge = itemView.findViewById(R.id.chatBadge);
            // The whole row is the click target, and the one holder handles its own taps.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound, for example mid-removal, and that value is passed on as it is.
            mListener.onClick(itemView, getAdapterPosition());
        }
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface RecyclerViewClickListener {
        void onClick(View view, int position);
    }
}
