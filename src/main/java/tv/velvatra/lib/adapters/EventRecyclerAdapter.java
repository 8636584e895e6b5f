/*
 * Shows a list of events, each row with a cover image, a name, a location line and a chat badge.
 * The caller supplies a click listener, and each row's holder forwards taps to it with the row's
 * position. The list is replaced by setEvents or shrunk by removeEvent. The badge count comes from
 * app preferences, where a JSON string array is stored per event id, so it reflects whatever was
 * stored when the row is bound.
 */
package tv.velvatra.lib.adapters;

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

import tv.velvatra.lib.DatabaseTypes.Event;
import tv.velvatra.lib.R;

/**
 * Adapter for a RecyclerView of events
 */
public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<Event> events;
    private RecyclerViewClickListener mListener;

    public EventRecyclerAdapter(Context mContext, RecyclerViewClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        events = new ArrayList<>();
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    /**
     * The event must be in the list, matched by equals; otherwise indexOf returns -1 and remove
     * throws. Notifying only the removed index lets the list animate just that row.
     */
    public void removeEvent(Event event){
        int i = events.indexOf(event);
        events.remove(i);
        notifyItemRemoved(i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listRaw = layoutInflater.inflate(R.layout.event_list_raw, parent, false);
        return new ViewHolder(listRaw, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        Event event = events.get(position);

        if(event.getEventCover() != null && !event.getEventCover().isEmpty()){
            // Glide uses the application context, so the load is not tied to one screen's
            // lifecycle. The default image shows while loading and on failure, and ALL caches both
            // the source and the resized image on disk.
            Glide.with(mContext.getApplicationContext())
                    .load(event.getEventCover())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.ic_default_event_img)
                            .error(R.mipmap.ic_default_event_img)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(viewHolder.eventCover);
        }else{
            // Rows are recycled, so the default image must be set explicitly or a previous event's
            // cover would remain.
            viewHolder.eventCover.setImageResource(R.mipmap.ic_default_event_img);
        }

        if(event.getName() != null)
            viewHolder.eventTitle.setText(event.getName());

        if(event.getLocation() != null && event.getLocation().getFullName() != null)
            viewHolder.eventDescription.setText(event.getLocation().getFullName());

        SharedPreferences preferences = mContext.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE);

        // The stored value is a JSON array of strings, and its length is the badge number, so
        // ["a","b","c"] shows 3. A missing id or key hides the badge.
        if( (event.getId() != null) && (preferences.getString("NOTIFICATION_CHAT_MSG"+event.getId(), null) != null)){

            String jsonArray = preferences.getString("NOTIFICATION_CHAT_MSG"+event.getId(), null);
            Gson gson = new Gson();
            String[] array = gson.fromJson(jsonArray, String[].class);
            int count =  array.length;
            viewHolder.chatBadge.setVisibility(View.VISIBLE);
            viewHolder.chatBadge.setText(String.valueOf(count));
        }else{
            viewHolder.chatBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private RecyclerViewClickListener mListener;
        private ImageView eventCover;
        private TextView eventTitle;
        private ImageView globalEventIcon;
        private TextView eventDescription;
        private TextView chatBadge;
        public ViewHolder(View itemView, RecyclerViewClickListener mListener) {
            super(itemView);
            this.mListener = mListener;
            eventCover = itemView.findViewById(R.id.eventCover);
            eventTitle = itemView.findViewById(R.id.eventTitle);
            globalEventIcon = itemView.findViewById(R.id.globalEventIcon);
            eventDescription = itemView.findViewById(R.id.eventDescription);
            chatBadge = itemView.findViewById(R.id.chatBadge);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index after any removals, and is
            // RecyclerView.NO_POSITION while an update is still pending.
            mListener.onEventClick(itemView, getAdapterPosition());
        }
    }

    public interface RecyclerViewClickListener{
        void onEventClick(View view, int position);
    }
}
