/*
 * Wraps MapModule.provideRepository as a Dagger Factory that resolves the database and preferences
 * providers on every get and passes them to the module in that order. A null from the module
 * becomes a NullPointerException rather than a null binding. The static proxy takes ready
 * instances instead of providers, for callers that already hold them.
 */
package tv.velvatra.stream.di.map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.repository.map.IMapsRepository;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;

public final class MapModule_ProvideRepositoryFactory implements Factory<IMapsRepository> {
    private final MapModule module;
    private final Provider<IDatabaseProvider> databaseProvider;
    private final Provider<IPrefsProvider> prefsProvider;

    public MapModule_ProvideRepositoryFactory(
            MapModule module,
            Provider<IDatabaseProvider> databaseProvider,
            Provider<IPrefsProvider> prefsProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public IMapsRepository get() {
        // Arguments are evaluated left to right, so the database provider is resolved before the
        // preferences provider. If either get throws, no repository is built.
        return Preconditions.checkNotNull(
                module.provideRepository(databaseProvider.get(), prefsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Builds the factory without resolving any dependency.
     */
    public static MapModule_ProvideRepositoryFactory create(
            MapModule module,
            Provider<IDatabaseProvider> databaseProvider,
            Provider<IPrefsProvider> prefsProvider) {
        return new MapModule_ProvideRepositoryFactory(module, databaseProvider, prefsProvider);
    }

    /** Proxies {@link MapModule#provideRepository(IDatabaseProvider, IPrefsProvider)}. */
    public static IMapsRepository proxyProvideRepository(
            MapModule instance, IDatabaseProvider databaseProvider, IPrefsProvider prefsProvider) {
        // Applies the same null check as get, so both paths report a null module result the same
        // way.
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseProvider, prefsProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
