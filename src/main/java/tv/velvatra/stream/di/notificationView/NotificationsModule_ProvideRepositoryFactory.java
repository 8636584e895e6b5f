/*
 * Turns NotificationsModule.provideRepository into a Dagger Factory that resolves its one
 * dependency, the database provider, on each get. The module's result passes through a null check,
 * so a null repository surfaces as a NullPointerException with a fixed message. create and
 * proxyProvideRepository give static ways to build the factory or to call the module directly with
 * a resolved database provider.
 */
package tv.velvatra.stream.di.notificationView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.repository.notificationView.INotificationsRepository;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;

public final class NotificationsModule_ProvideRepositoryFactory implements Factory<INotificationsRepository> {
    private final NotificationsModule module;
    private final Provider<IDatabaseProvider> databaseProvider;

    public NotificationsModule_ProvideRepositoryFactory(NotificationsModule module,
                                                        Provider<IDatabaseProvider> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public INotificationsRepository get() {
        // The database provider is fetched first, so an exception from it stops the call before
        // the module runs.
        return Preconditions.checkNotNull(
                module.provideRepository(databaseProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NotificationsModule_ProvideRepositoryFactory create(
            NotificationsModule module, Provider<IDatabaseProvider> databaseProvider) {
        return new NotificationsModule_ProvideRepositoryFactory(module, databaseProvider);
    }

    /** Proxies {@link NotificationsModule#provideRepository(IDatabaseProvider)}. */
    public static INotificationsRepository proxyProvideRepository(NotificationsModule instance, IDatabaseProvider databaseProvider) {
        // Applies the same null check as get for callers that bypass the provider.
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
