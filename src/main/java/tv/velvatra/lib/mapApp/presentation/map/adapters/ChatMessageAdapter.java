/*
 * Binds chat messages to RecyclerView rows, putting each message's text in one of two text views
 * depending on whether the sender's id equals the id given at construction. setMessages swaps in a
 * whole new list and rebinds every row. onCreateViewHolder inflates one row layout that holds both
 * views, and onBindViewHolder shows one view and hides the other.
 */
package tv.velvatra.lib.mapApp.presentation.map.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.velvatra.lib.R;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.EventChatMessage;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {


    /**
     * Starts empty, so getItemCount returns 0 until setMessages is called.
     */
    private ArrayList<EventChatMessage> messages;
    private String myReporterId;

    public ChatMessageAdapter(String myReporterId) {
        this.messages = new ArrayList<>();
        this.myReporterId = myReporterId;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list reach the screen only after
     * another notify call.
     */
    public void setMessages(ArrayList<EventChatMessage> eventChatMessages) {
        this.messages = eventChatMessages;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.message_list_raw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        EventChatMessage message = messages.get(position);

        // Rows are recycled, so each branch sets the visibility of both views; otherwise a row
        // reused from the other side would still show its old bubble. The equals call needs a
        // non-null sender and sender id.
        if (message.getSender().getId().equals(myReporterId)) {
            holder.myChatMsg.setVisibility(View.VISIBLE);
            holder.myChatMsg.setText(String.valueOf(message.getText()));
            holder.interlocutorChatMsg.setVisibility(View.GONE);
        } else {
            holder.interlocutorChatMsg.setVisibility(View.VISIBLE);
            holder.interlocutorChatMsg.setText(String.valueOf(message.getText()));
            holder.myChatMsg.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView myChatMsg;
        private TextView interlocutorChatMsg;

        /**
         * Both text views are looked up once here, and every bind reuses them.
         */
        public ViewHolder(View view) {
            super(view);
            interlocutorChatMsg = view.findViewById(R.id.interlocutorMessageTxt);
            myChatMsg = view.findViewById(R.id.myMessageTxt);
        }
    }
}
