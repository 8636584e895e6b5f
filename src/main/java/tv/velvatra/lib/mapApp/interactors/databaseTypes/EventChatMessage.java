package tv.velvatra.lib.mapApp.interactors.databaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import tv.velvatra.lib.DatabaseTypes.ChatUser;

/**
 * A message under events/{eventId}/messages/{senderUid}/{messageId}. The id and timestamp keys are
 * not read.
 */
@IgnoreExtraProperties
public class EventChatMessage {
    private String text;
    private ChatUser sender;

    public EventChatMessage() {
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
