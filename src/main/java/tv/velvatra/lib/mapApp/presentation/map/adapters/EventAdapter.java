/*
 * Shows events in a RecyclerView as rows with a cover image, a title and a location name, and
 * passes row taps to a listener supplied by the owner. setEvents replaces the whole list, and
 * removeEvent deletes one element and animates its removal. Each ViewHolder is its own row's click
 * listener and reports the row view and its current adapter position, so the owner maps that
 * position back to its own data.
 */
package tv.velvatra.lib.mapApp.presentation.map.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tv.velvatra.lib.R;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Event;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    /**
     * Only used to get the application context for Glide, which ties image loads to the app's
     * lifetime rather than to a screen.
     */
    private final Context mContext;
    private ArrayList<Event> events;
    private RecyclerViewClickListener mListener;

    public EventAdapter(Context context, RecyclerViewClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        events = new ArrayList<>();
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    /**
     * indexOf matches by Event.equals. The index is taken before removal, so notifyItemRemoved
     * gets the position the item held.
     */
    public void removeEvent(Event event) {
        int index = events.indexOf(event);
        events.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.event_list_raw, parent, false);
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Event event = events.get(position);

        // A null or empty cover URL skips Glide entirely. Otherwise the default cover shows while
        // loading and on failure, and DiskCacheStrategy.ALL caches both the source and the resized
        // image.
        if (event.getEventCover() != null && !event.getEventCover().isEmpty()) {

            Glide.with(mContext.getApplicationContext())
                    .load(event.getEventCover())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.default_event_cover)
                            .error(R.mipmap.default_event_cover)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.eventCover);
        } else {
            // Set explicitly because a recycled row may still show another event's cover.
            holder.eventCover.setImageResource(R.mipmap.default_event_cover);
        }
        // A null name clears the text, so a reused row never keeps a previous event's title.
        if (event.getName() != null) {
            holder.eventTitle.setText(event.getName());
        } else {
            holder.eventTitle.setText("");
        }

        // Both the location and its full name must be non-null, or the description is cleared.
        if (event.getLocation() != null && event.getLocation().getFullName()!= null)  {
            holder.eventDescription.setText(event.getLocation().getFullName());
        } else {
            holder.eventDescription.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewClickListener mListener;
        private ImageView eventCover;
        private TextView eventTitle;
        private ImageView globalEventIcon;
        private TextView eventDescription;

        public ViewHolder(View view, RecyclerViewClickListener mListener) {
            super(view);
            this.mListener = mListener;
            eventCover = view.findViewById(R.id.eventCover);
            eventTitle = view.findViewById(R.id.eventTitle);
            globalEventIcon = view.findViewById(R.id.globalEventIcon);
            eventDescription = view.findViewById(R.id.eventDescription);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is still
            // being laid out, so the listener must be ready for that value.
            mListener.onClick(itemView, getAdapterPosition());
        }
    }

    public interface RecyclerViewClickListener {
        void onClick(View v, int position);
    }
}
