/*
 * Adapts SettingModule.provideRepository to a Dagger Factory that holds providers for the database
 * and preferences. Each get resolves both, database first, calls the module, and throws a
 * NullPointerException with a fixed message if the module returns null. The static create builds
 * the factory without resolving anything. proxyProvideRepository calls the module with already
 * resolved instances under the same null check.
 */
package tv.velvatra.stream.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;
import tv.velvatra.stream.repository.settings.ISettingsRepository;

public final class SettingModule_ProvideRepositoryFactory implements Factory<ISettingsRepository> {
    private final SettingModule module;
    private final Provider<IDatabaseProvider> databaseProvider;
    private final Provider<IPrefsProvider> prefsProvider;

    public SettingModule_ProvideRepositoryFactory(SettingModule module,
                                                  Provider<IDatabaseProvider> databaseProvider,
                                                  Provider<IPrefsProvider> prefsProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public ISettingsRepository get() {
        // Arguments are evaluated left to right, so the database provider runs before the
        // preferences provider. If either throws, no repository is constructed.
        return Preconditions.checkNotNull(
                module.provideRepository(databaseProvider.get(), prefsProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SettingModule_ProvideRepositoryFactory create(
            SettingModule module, Provider<IDatabaseProvider> databaseProvider,
            Provider<IPrefsProvider> prefsProvider) {
        return new SettingModule_ProvideRepositoryFactory(module, databaseProvider, prefsProvider);
    }

    /** Proxies {@link SettingModule#provideRepository(IDatabaseProvider, IPrefsProvider)}. */
    public static ISettingsRepository proxyProvideRepository(SettingModule instance,
                                                             IDatabaseProvider databaseProvider, IPrefsProvider prefsProvider) {
        // Keeps the null check so that direct callers get the same failure as get.
        return Preconditions.checkNotNull(
                instance.provideRepository(databaseProvider, prefsProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
