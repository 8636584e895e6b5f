/*
 * Binds a list of notifications to RecyclerView rows, each showing a title, content text, a
 * relative age, an unread tint and a circular image loaded with Glide. The screen hands its list
 * over through setNotifications, which keeps that list object and redraws every row. It also
 * passes in a click listener, which each ViewHolder calls with the clicked row's adapter position.
 * Content holding a percent sign is shown with the runs between signs in bold and the signs
 * removed, and other content is parsed as HTML. The age text is computed from the clock at bind
 * time, so it only changes when a row is bound again.
 */
package tv.velvatra.stream.presentation.notificationView.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.ReportersNotification;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>{

  /**
   * Receives row clicks; pos is the adapter position at click time and is meant to be looked up in
   * the same list passed to setNotifications.
   */
  public interface RecyclerViewClickListener
  {
    void onItemClick(View view, int pos);
  }

  private RecyclerViewClickListener mListener;
  private Context mContext;
  /**
   * Starts empty, so getItemCount is zero until setNotifications is first called.
   */
  private ArrayList<ReportersNotification> notifications = new ArrayList<>();

  public NotificationAdapter(RecyclerViewClickListener mListener, Context mContext)
  {
    this.mListener = mListener;
    this.mContext = mContext;
  }

  public void setNotifications(ArrayList<ReportersNotification> reportersNotifications)
  {
    // Keeps the caller's list object itself rather than a copy, so later changes the caller makes
    // show up on the next rebind; notifyDataSetChanged redraws every row because no finer change
    // is known.
    notifications = reportersNotifications;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // attachToRoot is false because the RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_raw, parent, false);
    return new ViewHolder(view, mListener);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position)
  {
    // Holders are recycled, so each field below is set in both branches; without the else branches
    // a row would keep the text, background or image of the row bound before it.
    ReportersNotification item = notifications.get(position);

    if(item.getTitle()!=null)
      holder.notificationTitleTxt.setText(item.getTitle());
    else
      holder.notificationTitleTxt.setText("");

    if(item.getContent()!=null)
    {
      // Percent-marked content takes the bold path and is never parsed as HTML.
      if(checkForPercentageSymbol(item.getContent())){
        holder.notificationContentTxt.setText(convertPercentageToBold(item.getContent()));
      }
      else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
        // API 24 and newer use the overload with flags; older versions only offer the
        // single-argument fromHtml.
        holder.notificationContentTxt.setText(Html.fromHtml(item.getContent(),Html.FROM_HTML_MODE_COMPACT | Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE));
      }else{
        holder.notificationContentTxt.setText(Html.fromHtml(item.getContent()));
      }
    }
    else
      holder.notificationContentTxt.setText("");

    if(item.getTimestamp()!=null)
      holder.notificationDate.setText(getWhenNotificationCreated(item.getTimestamp()));
    else
      holder.notificationDate.setText("");

    if(item.getUnread())
      holder.itemContainer.setBackgroundColor(Color.parseColor("#e5f5ff"));
    else
      holder.itemContainer.setBackgroundColor(Color.WHITE);

    // The circle crop is optional, so images that cannot be cropped still load. The default cover
    // serves as both the loading placeholder and the error fallback, and ALL caches source and
    // transformed images on disk.
    if (item.getImg() != null && !item.getImg().isEmpty()) {
      Glide
              .with(mContext)
              .load(item.getImg())
              .apply(new RequestOptions()
                      .optionalCircleCrop()
                      .placeholder(R.mipmap.default_event_cover_rounded)
                      .error(R.mipmap.default_event_cover_rounded)
                      .diskCacheStrategy(DiskCacheStrategy.ALL))
              .into(holder.notificationImg);
    }else{
      holder.notificationImg.setImageResource(R.mipmap.default_event_cover_rounded);
    }
  }

  /**
   * Turns a millisecond timestamp into coarse English age text. For example, a timestamp 10 days
   * old gives diffDays 10 and "More than a week ago". Integer division truncates, so 47 hours
   * counts as 1 day, and 30 days or more always gives the months text. A timestamp ahead of the
   * clock makes diff negative, which counts as under a minute and shows "Now" when it is within a
   * day.
   */
  private String getWhenNotificationCreated(Long timestamp){

    long diff = System.currentTimeMillis() - timestamp;
    long diffDays = Math.abs(diff / TimeUnit.DAYS.toMillis(1));
    String when = "";

    // Under a day old but from an earlier calendar day, e.g. yesterday evening seen this morning,
    // counts as a day ago.
    if(diffDays == 0 && (diff < DateUtils.MINUTE_IN_MILLIS || DateUtils.isToday(timestamp))){

      // Anything under one minute shows "Now". Otherwise the local time is shown, e.g.
      // "Today at 3:05 PM".
      if((System.currentTimeMillis() - timestamp ) < DateUtils.MINUTE_IN_MILLIS){
        when = "Now";
      }
      else{
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
        when = "Today at " + sdf.format(date);
      }
    }
    else if( diffDays < 3 ){
      when = "A day ago";
    }
    else if( diffDays < 7 ){
      when = "Few days ago";
    }
    else if (diffDays == 7){
      when = "A week ago";
    }
    else if( diffDays > 7 && diffDays < 14){
      when = "More than a week ago";
    }
    else if (diffDays >= 14 && diffDays < 30){
      when = "Few weeks ago";
    }
    else if(diffDays >= 30){
      when = "Few months  ago";
    }

    return when;
  }

  private boolean checkForPercentageSymbol(String content){
    return content.contains("%");
  }

  /**
   * Bolds each run that starts at an odd-numbered percent sign and ends at the next one, then
   * deletes every sign. For "a%b%c" it records indexes [1,3], spans "%b" and, after both
   * deletions, returns "abc" with b bold, since the span shrinks along with the deleted text. An
   * unpaired last sign gets no span but is still removed.
   */
  private SpannableStringBuilder convertPercentageToBold(String content){
    ArrayList<Integer> indexes = new ArrayList<>();
    for (int i = 0; i < content.length(); i++){
      if(content.charAt(i) == '%') indexes.add(i);
    }

    SpannableStringBuilder builder = new SpannableStringBuilder(content);
    // bold the text between each pair of percentage symbols
    for (int i = 0; i + 1 < indexes.size() ; i+=2){
      // The end index is exclusive, so the span runs from the opening sign up to the character
      // before the closing sign.
      builder.setSpan(new StyleSpan(Typeface.BOLD), indexes.get(i), indexes.get(i+1), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }


    //here delete percentage symbol
    for (int i = 0; i<indexes.size(); i++){
      // Each deletion shifts every later character left by one, so all stored indexes are
      // decremented afterwards to keep the next one on its sign; with [1,3], deleting at 1 turns
      // them into [0,2], and the next deletion hits 2.
      int index = indexes.get(i);
      if(index != builder.length()){
        builder.delete(index, index+1);
        //reduce index value
        decreaseIndex(indexes);
      }
      else{
        builder.delete(index - 1, index);
      }
    }

    return builder;
  }

  /**
   * Decrements every entry, including ones already handled, which are not read again.
   */
  private void decreaseIndex(ArrayList<Integer> indexes){
    for (int i = 0; i < indexes.size(); i++){
      int index = indexes.get(i);
      indexes.set(i, index-1);
    }
  }

  @Override
  public int getItemCount()
  {
    return notifications.size();
  }

  /**
   * Looks up the row's views once and sends row clicks to the listener the adapter passed in.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {

    private ImageView       notificationImg;
    private TextView        notificationTitleTxt;
    private TextView        notificationContentTxt;
    private TextView        notificationDate;
    private RelativeLayout  itemContainer;

    private RecyclerViewClickListener mListener;

    public ViewHolder(View itemView, RecyclerViewClickListener mListener)
    {
      super(itemView);
      this.mListener = mListener;

      notificationImg         = itemView.findViewById(R.id.notificationImg);
      notificationTitleTxt    = itemView.findViewById(R.id.notificationTitleTxt);
      notificationContentTxt  = itemView.findViewById(R.id.notificationContentTxt);
      notificationDate        = itemView.findViewById(R.id.notificationDate);
      itemContainer           = itemView.findViewById(R.id.itemContainer);

      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
      // getAdapterPosition gives the row's current position in the adapter, not the one it was
      // bound at.
      mListener.onItemClick(v, getAdapterPosition());
    }
  }
}
