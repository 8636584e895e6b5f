/*
 * Shows chat messages from a Firebase Query and drives two effects on the list view it was given.
 * When the base class reports a new item through itemAdded, the adapter scrolls to the last row
 * and then dims the whole list from full opacity to 0.3 over ten seconds. fadeInMessages restores
 * full opacity over one second. The dim state is kept in the view's alpha property, which the
 * animations' end callbacks write.
 */
package tv.velvatra.lib.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.firebase.database.Query;

import java.util.ArrayList;

import tv.velvatra.lib.DatabaseTypes.Message;
import tv.velvatra.lib.R;

/**
 * Adapter for a message RecyclerView backed by a Firebase query
 */
public class MessagingRecyclerAdapter extends FirebaseRecyclerAdapter<MessagingRecyclerAdapter.ViewHolder, Message> {

    /**
     * Scroll and fade calls use this view; the animation listeners and the scroll check it for
     * null.
     */
    private RecyclerView messageRecyclerView;

    public MessagingRecyclerAdapter(Query query, @Nullable ArrayList<Message> items,
                             @Nullable ArrayList<String> keys, RecyclerView messageRecyclerView) {
        super(query, items, keys);
        this.messageRecyclerView = messageRecyclerView;
    }

    private void fadeOutMessages(){

        // Animation alpha is multiplied with the view's alpha, so this reset matters: after an
        // earlier fade left alpha at 0.3, a new fade would otherwise run from 0.3 down to 0.09.
        messageRecyclerView.setAlpha(1.0f);

        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.3f);
        fadeOut.setDuration(10000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (messageRecyclerView != null){
                    // An AlphaAnimation does not keep its end value on the view, so the alpha is
                    // set here to keep the list dimmed at 0.3.
                    messageRecyclerView.setAlpha(0.3f);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (messageRecyclerView != null){
            messageRecyclerView.startAnimation(fadeOut);
        }

    }

    private void fadeInMessages(){

        final AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1.0f);
        fadeIn.setDuration(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (messageRecyclerView != null){
                    // Sets the lasting alpha back to 1.0 once the one-second fade ends.
                    messageRecyclerView.setAlpha(1.0f);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (messageRecyclerView != null){
            messageRecyclerView.startAnimation(fadeIn);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.chat_message, viewGroup, false);

        return new MessagingRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessagingRecyclerAdapter.ViewHolder viewHolder, int position) {

        Message message = getItem(position);

        if( (message != null) && (viewHolder.message != null) ){
            viewHolder.message.setText(message.getText());
        }

    }

    @Override
    protected void itemAdded(Message item, String key, int positionIndex) {
        super.itemAdded(item, key, positionIndex);
        scrollMyListViewToBottom();
        fadeOutMessages();
    }

    private void scrollMyListViewToBottom() {

        if (messageRecyclerView != null){
            // Posting runs the scroll on a later pass of the main thread rather than inside the
            // insert callback; with 5 items the target is position 4.
            messageRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    messageRecyclerView.smoothScrollToPosition(getItems().size() - 1);
                }
            });
        }

    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter; only the
     * adapter can create one through the private constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView message;
        Context context;

        private ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message_text);
            context = itemView.getContext();
        }

        public Context getContext() {
            return context;
        }
    }
}
