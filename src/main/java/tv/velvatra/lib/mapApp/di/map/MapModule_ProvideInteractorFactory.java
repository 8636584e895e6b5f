/*
 * Dagger factory for the map interactor. get asks the injected providers for a database provider
 * and a prefs provider, passes both to MapModule.provideInteractor, and rejects a null result
 * before returning it.
 */
package tv.velvatra.lib.mapApp.di.map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

public final class MapModule_ProvideInteractorFactory implements Factory<IMapsInteractor> {
  private final MapModule module;

  private final Provider<IDatabaseProvider> databaseProvider;

  private final Provider<IPrefsProvider> prefsProvider;

  public MapModule_ProvideInteractorFactory(
      MapModule module,
      Provider<IDatabaseProvider> databaseProvider,
      Provider<IPrefsProvider> prefsProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public IMapsInteractor get() {
    // Nothing here stores the result, so each call resolves both providers again and gets a new
    // MapsInteractor from the module.
    return Preconditions.checkNotNull(
        module.provideInteractor(databaseProvider.get(), prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MapModule_ProvideInteractorFactory create(
      MapModule module,
      Provider<IDatabaseProvider> databaseProvider,
      Provider<IPrefsProvider> prefsProvider) {
    return new MapModule_ProvideInteractorFactory(module, databaseProvider, prefsProvider);
  }

  /**
   * Static path for callers that already hold both dependencies. It skips the Provider lookups but
   * keeps the same null check, which throws NullPointerException with the given message.
   */
  public static IMapsInteractor proxyProvideInteractor(
      MapModule instance,
      IDatabaseProvider databaseProvider,
      IPrefsProvider prefsProvider) {
    return Preconditions.checkNotNull(
        instance.provideInteractor(databaseProvider, prefsProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
