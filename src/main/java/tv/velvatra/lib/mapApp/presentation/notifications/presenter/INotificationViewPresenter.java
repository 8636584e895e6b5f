/*
 * Actions the notification screen asks of its presenter: load notifications, handle a tapped one,
 * and leave without choosing an event.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.presenter;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;

public interface INotificationViewPresenter
{
    void getNotifications();
    void onNotificationClick(ReportersNotification notification);
    void closeActivityWithNoResult();
}
