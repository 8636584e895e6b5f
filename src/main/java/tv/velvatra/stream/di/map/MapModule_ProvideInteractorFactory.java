/*
 * Adapts MapModule.provideInteractor to Dagger's Factory interface. get pulls a repository from
 * the supplied provider, calls the module, and rejects a null result, while proxyProvideInteractor
 * does the same with a repository already in hand. Nothing is cached here, so each get builds a
 * new interactor.
 */
package tv.velvatra.stream.di.map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.business.map.IMapsInteractor;
import tv.velvatra.stream.repository.map.IMapsRepository;

public final class MapModule_ProvideInteractorFactory implements Factory<IMapsInteractor> {
    private final MapModule module;
    private final Provider<IMapsRepository> repositoryProvider;

    public MapModule_ProvideInteractorFactory(MapModule module, Provider<IMapsRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public IMapsInteractor get() {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.provideInteractor(repositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only stores its arguments, so no provider is consulted until get is called.
     */
    public static MapModule_ProvideInteractorFactory create(
            MapModule module, Provider<IMapsRepository> repositoryProvider) {
        return new MapModule_ProvideInteractorFactory(module, repositoryProvider);
    }

    /** Proxies {@link MapModule#provideInteractor(IMapsRepository)}. */
    public static IMapsInteractor proxyProvideInteractor(MapModule instance, IMapsRepository repository) {
        return Preconditions.checkNotNull(
                instance.provideInteractor(repository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
