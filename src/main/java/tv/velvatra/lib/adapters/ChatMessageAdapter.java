/*
 * Fills a chat list from an in-memory list of ChatMessage objects, one row per message. Each row
 * layout holds two text views, one for the local reporter and one for the other party. Binding
 * compares the sender's id with the reporter id given at construction and shows only the matching
 * view. New data arrives only through setMessages, which redraws the whole list.
 */
package tv.velvatra.lib.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tv.velvatra.lib.DatabaseTypes.ChatMessage;
import tv.velvatra.lib.R;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder>{
    private ArrayList<ChatMessage> messages = new ArrayList<>();
    private String myReporterId;

    public ChatMessageAdapter(String myReporterId) {
        this.myReporterId = myReporterId;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show only after another
     * notify call.
     */
    public void setMessages(ArrayList<ChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listRaw = layoutInflater.inflate(R.layout.message_list_raw, parent, false);
        return new ViewHolder(listRaw);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ChatMessage message = messages.get(position);
        // Both branches set both views, because a recycled row may still show the other side's
        // text from its previous message.
        if(message.getSender().getId().equals(myReporterId)){
            holder.myChatMsg.setVisibility(View.VISIBLE);
            holder.myChatMsg.setText(String.valueOf(message.getText()));
            holder.interlocutorChatMsg.setVisibility(View.GONE);
        }else{
            holder.interlocutorChatMsg.setVisibility(View.VISIBLE);
            holder.interlocutorChatMsg.setText(String.valueOf(message.getText()));
            holder.myChatMsg.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView interlocutorChatMsg;
        private TextView myChatMsg;
        public ViewHolder(View itemView) {
            super(itemView);
            interlocutorChatMsg = itemView.findViewById(R.id.interlocutorMessageTxt);
            myChatMsg = itemView.findViewById(R.id.myMessageTxt);

        }
    }
}
