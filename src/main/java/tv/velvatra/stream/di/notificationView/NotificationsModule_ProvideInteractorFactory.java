/*
 * Exposes NotificationsModule.provideInteractor as a Dagger Factory. get fetches the repository
 * from its provider, hands it to the module, and turns a null result into an exception. The static
 * create method only stores the module and provider, and the static proxy runs the same call with
 * a repository the caller already has. Nothing is cached, so every get asks the repository
 * provider again and yields a fresh interactor.
 */
package tv.velvatra.stream.di.notificationView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.business.notificationView.INotificationsInteractor;
import tv.velvatra.stream.repository.notificationView.INotificationsRepository;

public final class NotificationsModule_ProvideInteractorFactory implements Factory<INotificationsInteractor> {
    private final NotificationsModule module;
    /**
     * Consulted on each get. Any single-instance behaviour comes from the Provider passed in, not
     * from this field.
     */
    private final Provider<INotificationsRepository> repositoryProvider;

    public NotificationsModule_ProvideInteractorFactory(NotificationsModule module,
                                                        Provider<INotificationsRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public INotificationsInteractor get() {
        // Throws a NullPointerException carrying this message when the module returns null.
        return Preconditions.checkNotNull(
                module.provideInteractor(repositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NotificationsModule_ProvideInteractorFactory create(
            NotificationsModule module, Provider<INotificationsRepository> repositoryProvider) {
        return new NotificationsModule_ProvideInteractorFactory(module, repositoryProvider);
    }

    /** Proxies {@link NotificationsModule#provideInteractor(INotificationsRepository)}. */
    public static INotificationsInteractor proxyProvideInteractor(NotificationsModule instance, INotificationsRepository repository) {
        return Preconditions.checkNotNull(
                instance.provideInteractor(repository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
