/*
 * Shows notification records in a RecyclerView list: each row gets a title, a content text, a
 * relative time label, an image and a background tint that marks unread items. The owner hands in
 * the whole list through setNotifications, which keeps that list object itself, so later changes
 * the owner makes to it show after the next notify call. onBindViewHolder fills a row from the
 * item at its position, sending content with a '%' through convertPercentageToBold and other
 * content through HTML parsing. Row taps go from each ViewHolder straight to the listener given to
 * the adapter, along with the tapped row's adapter position.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tv.velvatra.lib.R;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>
{
    /**
     * Receives row taps together with the row's adapter position at the moment of the tap.
     */
    public interface RecyclerViewClickListener
    {
        void onItemClick(View itemView, int position);
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again; the whole row view is the tap target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private RecyclerViewClickListener mListener;

        private ImageView notificationImg;
        private TextView notificationTitleTxt;
        private TextView notificationContentTxt;
        private TextView notificationDate;
        private RelativeLayout itemContainer;

        public ViewHolder(View itemView, RecyclerViewClickListener listener)
        {
            super(itemView);
            mListener = listener;
            notificationImg = itemView.findViewById(R.id.notificationImg);
            notificationTitleTxt = itemView.findViewById(R.id.notificationTitleTxt);
            notificationContentTxt = itemView.findViewById(R.id.notificationContentTxt);
            notificationDate = itemView.findViewById(R.id.notificationDate);
            itemContainer = itemView.findViewById(R.id.itemContainer);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition gives the row's current place in the adapter, which can differ
            // from the position it was bound at if items moved since then.
            mListener.onItemClick(v, this.getAdapterPosition());
        }
    }

    private RecyclerViewClickListener mListener;

    /**
     * Starts empty so getItemCount is zero before any data arrives; setNotifications replaces this
     * object rather than copying into it.
     */
    private ArrayList<ReportersNotification> notifications = new ArrayList<>();
    private Context mContext;

    public NotificationAdapter(RecyclerViewClickListener listener, Context context)
    {
        mListener = listener;
        mContext = context;
    }

    public void setNotifications(ArrayList<ReportersNotification> reportersNotifications)
    {
        // The list is kept by reference: the activity passes its own list and keeps adding to it,
        // so both sides read one shared list.
        this.notifications = reportersNotifications;
        // Rebinds every visible row, since no finer change set is known here.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's size parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_raw, parent, false);
        return new ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        ReportersNotification reportersNotification = notifications.get(position);

        // Every field is written on both branches because holders are reused: a null field that
        // left the view untouched would show text from an earlier row.
        if(reportersNotification.getTitle() != null)
            holder.notificationTitleTxt.setText(reportersNotification.getTitle());
        else
            holder.notificationTitleTxt.setText("");

        if(reportersNotification.getContent() != null)
        {
            // Content with any '%' gets only the bold markup and is not parsed as HTML, so tags in
            // such text show as typed.
            if(checkForPercentageSymbol(reportersNotification.getContent()))
                holder.notificationContentTxt.setText(convertPercentageToBold(reportersNotification.getContent()));
            else
            {
                // The fromHtml form that takes a mode exists from API 24 (N); older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    holder.notificationContentTxt.setText(Html.fromHtml(reportersNotification.getContent(), Html.FROM_HTML_MODE_COMPACT));
                else
                    holder.notificationContentTxt.setText(Html.fromHtml(reportersNotification.getContent()));
            }
        }
        else
            holder.notificationContentTxt.setText("");

        if(reportersNotification.getTimestamp() != null)
            holder.notificationDate.setText(getWhenNotificationCreated(reportersNotification.getTimestamp()));
        else
            holder.notificationDate.setText("");


        //highlight unread items
        if(reportersNotification.getUnread())
            holder.itemContainer.setBackgroundColor(Color.parseColor("#e5f5ff"));
        else
            holder.itemContainer.setBackgroundColor(Color.WHITE);



        // A null or empty image gets the default picture set directly; otherwise Glide loads it
        // cropped to a circle, shows the default while loading and on failure, and caches both
        // source and resized images on disk.
        if (reportersNotification.getImg() != null && !reportersNotification.getImg().isEmpty())
        {
            Glide.with(mContext)
                    .load(reportersNotification.getImg())
                    .apply(new RequestOptions()
                            .optionalCircleCrop()
                            .placeholder(R.mipmap.default_event_cover_rounded)
                            .error(R.mipmap.default_event_cover_rounded)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.notificationImg);
        }
        else
            holder.notificationImg.setImageResource(R.mipmap.default_event_cover_rounded);
    }

    /**
     * The timestamp is in epoch milliseconds. The absolute difference makes a future time count
     * like a past one. Buckets: 1–2 days give "A day ago", and 3–6, 7, 8–13, 14–29 and from 30 on
     * have their own text.
     */
    private String getWhenNotificationCreated(Long timestamp)
    {
        // The clock is read once so every branch below compares against the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        long diff = Math.abs(currentTimeMillis - timestamp);
        // Integer division drops the partial day: 36 hours is 129600000 ms, and 129600000 /
        // 86400000 = 1, so days is 1 and the label is "A day ago".
        int days = Math.round(Math.abs(diff/ TimeUnit.DAYS.toMillis(1)));

        // Under a day old but from an earlier calendar day counts as a day ago.
        if (days == 0 && (diff < TimeUnit.MINUTES.toMillis(1) || DateUtils.isToday(timestamp)))
        {
            // The signed difference is used here, so a timestamp later today than the clock gives
            // a negative value and returns "Now".
            long difference = currentTimeMillis - timestamp;
            if (difference < TimeUnit.MINUTES.toMillis(1))
                return "Now";
            else
            {
                // "h:mm a" gives a 12-hour time such as 3:07 PM, with the AM/PM text of the device
                // locale.
                SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.getDefault());
                return "Today at " + format.format(new Date(timestamp));
            }
        }

        // For example 23:00 yesterday seen at 08:00 is 9 hours away, so days is 0 and isToday is
        // false, and it lands here.
        if (days < 3)
            return "A day ago";

        if (days < 7)
            return "Few days ago";

        if (days == 7)
            return "A week ago";

        if (days > 7 && days < 14)
            return "More than a week ago";

        if (days >= 14 && days < 30)
            return "Few weeks ago";

        if (days >= 30)
            return "Few months  ago";

        return "";
    }

    private boolean checkForPercentageSymbol(String text)
    {
        // A single '%' is enough, including an unpaired one.
        return text.contains("%");
    }

    // Text between pairs of '%' is made bold, then the '%' markers are removed
    private SpannableStringBuilder convertPercentageToBold(String text)
    {
        // Positions are gathered from the unedited text; the bold spans below use them as they
        // are.
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == '%')
                indexes.add(i);

        SpannableStringBuilder cs = new SpannableStringBuilder(text);

        // Each pair of markers bounds one span from the opening '%' up to the closing one; for
        // "a%b%c" the span covers "%b", and once both markers are deleted the bold sits on "b"
        // alone in "abc".
        for (int i = 0; i + 1 < indexes.size(); i += 2)
            cs.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), indexes.get(i), indexes.get(i + 1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // A trailing odd '%' is kept as text.
        for (int i = 0; i < indexes.size() / 2 * 2; i++)
        {
            // Each deletion shifts every later character one place left, so decreaseIndex lowers
            // all stored positions by one before the next marker is taken: for "a%b%c" the list
            // goes from [1,3] to [0,2], and the second delete hits index 2 of "ab%c".
            int index = indexes.get(i);

            if (index != cs.length())
            {
                cs.delete(index, index + 1);
                decreaseIndex(indexes);
            }
            else
                cs.delete(index - 1, index);
        }

        return cs;
    }

    /**
     * Lowers every entry, including ones already used; only the entries after the current one are
     * read again.
     */
    private void decreaseIndex(ArrayList<Integer> indexes)
    {
        for (int i = 0; i < indexes.size(); i++)
        {
            int value = indexes.get(i);
            indexes.set(i, value - 1);
        }
    }

    @Override
    public int getItemCount()
    {
        return notifications.size();
    }
}
