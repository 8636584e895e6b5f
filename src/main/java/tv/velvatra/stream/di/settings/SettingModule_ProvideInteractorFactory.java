/*
 * Connects SettingModule.provideInteractor to Dagger's Factory contract. get resolves the
 * repository from its provider, passes it to the module, and converts a null result into a
 * NullPointerException. proxyProvideInteractor performs the same call with a repository supplied
 * directly. Because this class keeps no instance, repeated get calls each build a new interactor.
 */
package tv.velvatra.stream.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.business.settings.ISettingsInteractor;
import tv.velvatra.stream.repository.settings.ISettingsRepository;

public final class SettingModule_ProvideInteractorFactory implements Factory<ISettingsInteractor> {
    private final SettingModule module;
    private final Provider<ISettingsRepository> repositoryProvider;

    public SettingModule_ProvideInteractorFactory(SettingModule module,
                                                  Provider<ISettingsRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ISettingsInteractor get() {
        // The repository provider is asked on each call. Any single-instance guarantee comes from
        // whatever Provider was passed in.
        return Preconditions.checkNotNull(
                module.provideInteractor(repositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only stores its arguments, so no dependency is resolved at creation.
     */
    public static SettingModule_ProvideInteractorFactory create(
            SettingModule module, Provider<ISettingsRepository> repositoryProvider) {
        return new SettingModule_ProvideInteractorFactory(module, repositoryProvider);
    }

    /** Proxies {@link SettingModule#provideInteractor(ISettingsRepository)}. */
    public static ISettingsInteractor proxyProvideInteractor(SettingModule instance, ISettingsRepository repository) {
        return Preconditions.checkNotNull(
                instance.provideInteractor(repository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
