/*
 * Passes notification fetching and read marking straight to the database provider, which keeps all
 * state.
 */
package tv.velvatra.stream.repository.notificationView;

import tv.velvatra.stream.repository.providers.IDatabaseProvider;

public class NotificationsRepository implements INotificationsRepository {

    IDatabaseProvider provider;

    public NotificationsRepository(IDatabaseProvider provider) {
        this.provider = provider;
    }

    @Override
    public void getNotifications(INotificationsRepositoryCallback callback) {
        // The provider calls the callback once per notification.
        provider.getNotifications(callback);
    }

    @Override
    public void setNotificationRead(String notificationKey) {
        // Only the one notification with this key is marked read.
        provider.setNotificationRead(notificationKey);
    }
}
