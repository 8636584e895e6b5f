/*
 * Callback through which a notifications request hands back its ReportersNotification result.
 */
package tv.velvatra.stream.business.notificationView;

import tv.velvatra.stream.business.databaseTypes.ReportersNotification;

public interface INotificationsInteractorCallback {
    void onGetNotificationsSuccess(ReportersNotification notification);
}
