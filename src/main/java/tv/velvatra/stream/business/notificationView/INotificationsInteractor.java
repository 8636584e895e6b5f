package tv.velvatra.stream.business.notificationView;

public interface INotificationsInteractor {
    /**
     * The result comes back through callback rather than as a return value.
     */
    void getNotifications(INotificationsInteractorCallback callback);
    void setNotificationRead(String key);
}
