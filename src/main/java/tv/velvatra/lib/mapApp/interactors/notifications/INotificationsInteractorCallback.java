/*
 * Receives a ReportersNotification when notifications have been fetched.
 */
package tv.velvatra.lib.mapApp.interactors.notifications;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;

public interface INotificationsInteractorCallback {
    void onGetNotificationsSuccess(ReportersNotification reportersNotification);
}
