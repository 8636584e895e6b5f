/*
 * Shows event chat messages in a RecyclerView. Each row has two text views, and only one of them
 * is visible: the "my" view for messages whose sender id equals the reporter id given at
 * construction, and the interlocutor view for everyone else. The whole list is replaced through
 * setMessages, which redraws every row.
 */
package tv.velvatra.stream.presentation.map.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.velvatra.stream.R;
import tv.velvatra.stream.business.databaseTypes.EventChatMessage;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {

    private ArrayList<EventChatMessage> messages = new ArrayList<>();
    private String myReporterId;

    public ChatMessageAdapter(String myReporterId) {
        this.myReporterId = myReporterId;
    }

    /**
     * The caller's list is stored by reference, not copied. Later edits to it appear only after
     * another notify call. The list must not be null, because getItemCount calls size on it.
     */
    public void setMessages(ArrayList<EventChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.message_list_raw, parent, false);
        return new ChatMessageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        EventChatMessage message = messages.get(position);
        // The sender and its id must be non-null. If myReporterId is null, equals always returns
        // false, so every message is shown on the interlocutor side.
        if (message.getSender().getId().equals(myReporterId)) {
            holder.myChatMsg.setVisibility(View.VISIBLE);
            holder.myChatMsg.setText(String.valueOf(message.getText()));
            // Each branch sets the visibility of both views because holders are recycled, and a
            // row may last have shown a message from the other side.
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
        private TextView interlocutorChatMsg;
        private TextView myChatMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            interlocutorChatMsg = itemView.findViewById(R.id.interlocutorMessageTxt);
            myChatMsg = itemView.findViewById(R.id.myMessageTxt);
        }
    }
}
