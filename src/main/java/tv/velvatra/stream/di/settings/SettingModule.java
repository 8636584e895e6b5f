/*
 * Provides the settings feature's interactor and repository to Dagger, each held once per
 * SettingScope component. The interactor is declared first but depends on the repository, so
 * Dagger builds the repository first regardless of method order.
 */
package tv.velvatra.stream.di.settings;

import dagger.Provides;

import tv.velvatra.stream.business.settings.ISettingsInteractor;
import tv.velvatra.stream.business.settings.SettingsInteractor;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;
import tv.velvatra.stream.repository.settings.ISettingsRepository;
import tv.velvatra.stream.repository.settings.SettingsRepository;

@dagger.Module
public class SettingModule {

    /**
     * Takes the scoped repository, sharing one instance with any other consumer in the component.
     */
    @Provides @SettingScope
    ISettingsInteractor provideInteractor(ISettingsRepository repository) {
        return new SettingsInteractor(repository);
    }

    /**
     * The database and preferences providers are not bound here and must come from an enclosing
     * component.
     */
    @Provides @SettingScope
    ISettingsRepository provideRepository(IDatabaseProvider databaseProvider,
                                          IPrefsProvider prefsProvider) {
        return new SettingsRepository(databaseProvider, prefsProvider);
    }
}
