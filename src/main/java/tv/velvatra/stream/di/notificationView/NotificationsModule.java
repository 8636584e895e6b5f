/*
 * Binds the notification view's repository and interactor for Dagger. The interactor depends on
 * the repository, and both are held once per NotificationsScope component.
 */
package tv.velvatra.stream.di.notificationView;

import dagger.Provides;

import tv.velvatra.stream.business.notificationView.INotificationsInteractor;
import tv.velvatra.stream.business.notificationView.NotificationsInteractor;
import tv.velvatra.stream.repository.notificationView.INotificationsRepository;
import tv.velvatra.stream.repository.notificationView.NotificationsRepository;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;

@dagger.Module
public class NotificationsModule {

    /**
     * Needs only the database provider, unlike the map and settings repositories, which also take
     * a preferences provider.
     */
    @Provides @NotificationsScope
    INotificationsRepository provideRepository(IDatabaseProvider databaseProvider) {
        return new NotificationsRepository(databaseProvider);
    }

    /**
     * Receives the scoped repository, so it shares the instance that other consumers in the same
     * component get.
     */
    @Provides @NotificationsScope
    INotificationsInteractor provideInteractor(INotificationsRepository repository) {
        return new NotificationsInteractor(repository);
    }
}
