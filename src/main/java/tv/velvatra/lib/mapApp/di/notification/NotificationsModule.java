/*
 * Dagger module that supplies INotificationsInteractor as a NotificationsInteractor built on the
 * database provider alone, with one instance per notifications scope.
 */
package tv.velvatra.lib.mapApp.di.notification;

import dagger.Provides;

import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractor;
import tv.velvatra.lib.mapApp.interactors.notifications.NotificationsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;

@dagger.Module
public class NotificationsModule {

    @Provides
    @NotificationsScope
    INotificationsInteractor provideRepository(IDatabaseProvider databaseProvider) {
        return new NotificationsInteractor(databaseProvider);
    }

}
