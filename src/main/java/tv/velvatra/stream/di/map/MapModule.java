/*
 * Supplies the map feature's repository and interactor to Dagger. The interactor is built on top
 * of the repository, and both are kept once per MapScope component.
 */
package tv.velvatra.stream.di.map;

import dagger.Provides;

import tv.velvatra.stream.business.map.IMapsInteractor;
import tv.velvatra.stream.business.map.MapsInteractor;
import tv.velvatra.stream.repository.map.IMapsRepository;
import tv.velvatra.stream.repository.map.MapsRepository;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;

@dagger.Module
public class MapModule {

    /**
     * Built from the database and preferences providers, which this module does not bind, so an
     * enclosing component must supply them.
     */
    @Provides @MapScope IMapsRepository provideRepository(IDatabaseProvider databaseProvider,
                                                          IPrefsProvider prefsProvider) {
        return new MapsRepository(databaseProvider, prefsProvider);
    }

    /**
     * Receives the scoped repository, so the interactor shares the same instance as any other
     * consumer in the component.
     */
    @Provides @MapScope IMapsInteractor provideInteractor(IMapsRepository repository) {
        return new MapsInteractor(repository);
    }
}
