package tv.velvatra.lib.mapApp.interactors.notifications;

/**
 * Results of getNotifications arrive one notification at a time through the callback.
 */
public interface INotificationsInteractor {
    void getNotifications(INotificationsInteractorCallback callback);

    void setNotificationRead(String id);
}
