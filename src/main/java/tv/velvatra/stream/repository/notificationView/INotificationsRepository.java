/*
 * Fetches a reporter's notifications and marks single notifications read by key.
 */
package tv.velvatra.stream.repository.notificationView;

public interface INotificationsRepository {
    void getNotifications(INotificationsRepositoryCallback callback);
    void setNotificationRead(String notificationKey);
}
