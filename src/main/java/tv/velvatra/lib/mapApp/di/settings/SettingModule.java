/*
 * Dagger module that binds ISettingsInteractor to a SettingsInteractor built from the database and
 * preferences providers, with one instance per settings scope.
 */
package tv.velvatra.lib.mapApp.di.settings;

import dagger.Provides;

import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.interactors.settings.SettingsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

@dagger.Module
public class SettingModule {

    @Provides
    @SettingScope
    ISettingsInteractor provideInteractor(IDatabaseProvider databaseProvider, IPrefsProvider prefsProvider) {
        return new SettingsInteractor(databaseProvider, prefsProvider);
    }

}
