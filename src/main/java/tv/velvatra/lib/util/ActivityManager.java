package tv.velvatra.lib.util;

/**
 * The purpose of this class is to manage whether (status) or not the
 * activity in the foreground is an activity where notification should not be allowed.
 * For example; in a chat the user should not get a notification alert for a new message that came.
 * however if there is any other activity (like map or login) etc, user should get an alert for any msg.
 */

public class ActivityManager {

    /**
     * Process-wide flags written by activities. Nothing here synchronizes access to them.
     */
    private boolean isCameraActivityRunning = false;
    private String currentChat;

    private static final ActivityManager ourInstance = new ActivityManager();

    public static ActivityManager getInstance() {
        return ourInstance;
    }

    private ActivityManager() {
    }

    public boolean isCameraActivityRunning(){
        return isCameraActivityRunning;
    }

    public boolean isChatActivityRunningWithChat(String channelName){
        if(currentChat != null){
            return currentChat.equals(channelName);
        }else return false;
    }

    public void setCameraActivityRunning(boolean isRunning){
        isCameraActivityRunning = isRunning;
    }

    /**
     * Passing null clears the chat, and then isChatActivityRunningWithChat always returns false.
     */
    public void setChatActivityRunningWithChat(String channelName){
        currentChat = channelName;
    }
}
