/*
 * User profile record for the realtime database and the Parceler library: display name, image,
 * app-user flag, a map of joined timestamps, and Twitter credentials and id. The fields are
 * package-private so User$$Parcelable copies them directly. The database mapper uses the public
 * accessors and the empty constructor. @IgnoreExtraProperties lets the mapper skip stored keys
 * that have no matching property.
 */
package tv.velvatra.lib.DatabaseTypes;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Map;

import org.parceler.Parcel;

@IgnoreExtraProperties
@Parcel
public class User {

    String displayName;
    String img;
    boolean isAppUser;
    /**
     * String keys to string values. It can be null, and a null map survives a parcel round trip as
     * null.
     */
    Map<String,String> joinedTimestamp;
    String twitterAccessToken;
    String twitterAccessTokenSecret;
    /**
     * 0 when never set.
     */
    long twitterId;
    String twitterUserName;

    /**
     * Named like setIsAppUser, so the database mapper writes and reads the flag under isAppUser,
     * the key reporter records hold.
     */
    public boolean getIsAppUser() {
        return isAppUser;
    }

    public void setIsAppUser(boolean appUser) {
        isAppUser = appUser;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img != null ? img.replace("http://", "https://") : null;
    }

    public String getTwitterAccessToken() {
        return twitterAccessToken;
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        this.twitterAccessToken = twitterAccessToken;
    }

    public String getTwitterAccessTokenSecret() {
        return twitterAccessTokenSecret;
    }

    public void setTwitterAccessTokenSecret(String twitterAccessTokenSecret) {
        this.twitterAccessTokenSecret = twitterAccessTokenSecret;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(long twitterId) {
        this.twitterId = twitterId;
    }

    public String getTwitterUserName() {
        return twitterUserName;
    }

    public void setTwitterUserName(String twitterUserName) {
        this.twitterUserName = twitterUserName;
    }

    public User() {
        // Default constructor required for calls to DataSnapshot.getValue(User.class)
    }

    public Map<String, String> getJoinedTimestamp() {
        return joinedTimestamp;
    }

    /**
     * Keeps the caller's map itself, so changes the caller makes to it later show through this
     * User.
     */
    public void setJoinedTimestamp(Map<String, String> timestamp) {
        this.joinedTimestamp = timestamp;
    }
}
