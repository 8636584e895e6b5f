package tv.velvatra.lib.mapApp.interactors.notifications;

import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;

/**
 * Thin pass-through to the database provider.
 */
public class NotificationsInteractor implements INotificationsInteractor {

    IDatabaseProvider provider;

    public NotificationsInteractor(IDatabaseProvider provider) {
        this.provider = provider;
    }

    @Override
    public void getNotifications(INotificationsInteractorCallback callback) {
        provider.getNotifications(callback);
    }

    @Override
    public void setNotificationRead(String id) {
        provider.setNotificationRead(id);
    }
}
