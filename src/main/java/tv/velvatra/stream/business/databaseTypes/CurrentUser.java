package tv.velvatra.stream.business.databaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

/**
 * A reporter record under reporters/{uid}. The id is the record's key, set by the reader. Unknown
 * keys are ignored.
 */
@IgnoreExtraProperties
public class CurrentUser {
    private String id;
    private String img;
    /**
     * Null when the record has no counter yet.
     */
    private Integer unreadNotifications;
    /**
     * Ids of the private events the reporter belongs to, each mapped to true.
     */
    private HashMap<String, Boolean> privateEvents;

    public CurrentUser() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setUnreadNotifications(Integer unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    public HashMap<String, Boolean> getPrivateEvents() {
        return privateEvents;
    }

    public void setPrivateEvents(HashMap<String, Boolean> privateEvents) {
        this.privateEvents = privateEvents;
    }
}
