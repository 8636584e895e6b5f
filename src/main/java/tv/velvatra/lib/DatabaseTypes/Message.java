package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A message under broadcasts/{broadcastId}/messages. Only its text is read.
 */
@IgnoreExtraProperties
public class Message {
    private String text;

    public Message() {
        // Default constructor required for calls to DataSnapshot.getValue(Message.class)
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
