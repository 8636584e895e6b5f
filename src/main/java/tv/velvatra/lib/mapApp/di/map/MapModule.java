/*
 * Dagger module that binds IMapsInteractor to a MapsInteractor built from the database and
 * preferences providers, with one instance kept per map scope.
 */
package tv.velvatra.lib.mapApp.di.map;

import dagger.Provides;

import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.interactors.map.MapsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

@dagger.Module
public class MapModule {

    @Provides
    @MapScope
    IMapsInteractor provideInteractor(IDatabaseProvider databaseProvider, IPrefsProvider prefsProvider) {
        return new MapsInteractor(databaseProvider, prefsProvider);
    }

}
