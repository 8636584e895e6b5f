package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A message under events/{eventId}/messages/{senderUid}/{messageId}, as CreateChatMessage stores
 * it. The id and timestamp keys are not read.
 */
@IgnoreExtraProperties
public class ChatMessage {
    private String text;
    private ChatUser sender;

    public ChatMessage() {
        // Default constructor required for calls to DataSnapshot.getValue(ChatMessage.class)
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChatUser getSender() {
        return sender;
    }

    public void setSender(ChatUser sender) {
        this.sender = sender;
    }
}
