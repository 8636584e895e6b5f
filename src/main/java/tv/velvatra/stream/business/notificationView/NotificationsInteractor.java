/*
 * Relays notification requests to an INotificationsRepository and passes the answer back.
 * getNotifications stores the caller's callback, then hands itself to the repository as that
 * repository's callback. onGetNotificationsSuccess forwards the result to the stored callback.
 */
package tv.velvatra.stream.business.notificationView;

import tv.velvatra.stream.business.databaseTypes.ReportersNotification;
import tv.velvatra.stream.repository.notificationView.INotificationsRepository;
import tv.velvatra.stream.repository.notificationView.INotificationsRepositoryCallback;

public class NotificationsInteractor implements INotificationsInteractor, INotificationsRepositoryCallback {
    INotificationsRepository repository;
    private INotificationsInteractorCallback mCallback;

    public NotificationsInteractor(INotificationsRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getNotifications(INotificationsInteractorCallback callback) {
        // Stored before the repository call so it is already in place even if the repository
        // answers at once.
        this.mCallback = callback;
        this.repository.getNotifications(this);
    }

    @Override
    public void setNotificationRead(String key) {
        this.repository.setNotificationRead(key);
    }

    @Override
    public void onGetNotificationsSuccess(ReportersNotification notification) {
        // Needs a prior getNotifications call, because mCallback is null until then.
        this.mCallback.onGetNotificationsSuccess(notification);
    }
}
