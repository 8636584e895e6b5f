/*
 * Receives each fetched notification on its own, one success call per notification.
 */
package tv.velvatra.stream.repository.notificationView;

import tv.velvatra.stream.business.databaseTypes.ReportersNotification;

public interface INotificationsRepositoryCallback {
    void onGetNotificationsSuccess(ReportersNotification notification);
}
