package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Sender of a chat message, stored inside the message under "sender" with the keys id, name and
 * photoUrl. Name and photo may be null.
 */
@IgnoreExtraProperties
public class ChatUser {
    private String id;
    private String name;
    private String photoUrl;

    public ChatUser() {
        // Default constructor required for calls to DataSnapshot.getValue(ChatUser.class)
    }

    public ChatUser(String id, String name, String photoUrl) {
        this.id = id;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
