package tv.velvatra.stream.business.notificationView;

public interface INotificationsInteractor {
    /**
     * The result comes back through mCallback rather than as a return value.
     */
    void getNotifications(INotificationsInteractorCallback mCallback);
    void setNotificationRead(String key);
}
