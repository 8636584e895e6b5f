package tv.velvatra.lib.callbacks;

/**
 * Answers whether the current reporter has notifications turned off.
 */
public interface INotificationCallback {
    void onNotificationDisable(boolean isDisabled);
}
