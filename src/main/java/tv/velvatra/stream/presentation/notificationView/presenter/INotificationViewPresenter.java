/*
 * Actions the notification screen asks of its presenter: loading, handling a tapped notification,
 * and closing.
 */
package tv.velvatra.stream.presentation.notificationView.presenter;

import tv.velvatra.stream.business.databaseTypes.ReportersNotification;

public interface INotificationViewPresenter {
    void getNotifications();
    void onNotificationClick(ReportersNotification notification);
    void closeActivityWithNoResult();
}
