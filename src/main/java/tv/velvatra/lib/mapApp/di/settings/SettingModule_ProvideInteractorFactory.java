/*
 * Dagger factory for the settings interactor. get pulls the database and prefs providers from
 * their Provider wrappers, calls SettingModule.provideInteractor with them, and refuses a null
 * result.
 */
package tv.velvatra.lib.mapApp.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

public final class SettingModule_ProvideInteractorFactory implements Factory<ISettingsInteractor> {
  private final SettingModule module;

  private final Provider<IDatabaseProvider> databaseProvider;

  private final Provider<IPrefsProvider> prefsProvider;

  public SettingModule_ProvideInteractorFactory(
      SettingModule module,
      Provider<IDatabaseProvider> databaseProvider,
      Provider<IPrefsProvider> prefsProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ISettingsInteractor get() {
    // Each call resolves both dependencies again and asks the module for a new SettingsInteractor,
    // since this class stores no result.
    return Preconditions.checkNotNull(
        module.provideInteractor(databaseProvider.get(), prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingModule_ProvideInteractorFactory create(
      SettingModule module,
      Provider<IDatabaseProvider> databaseProvider,
      Provider<IPrefsProvider> prefsProvider) {
    return new SettingModule_ProvideInteractorFactory(module, databaseProvider, prefsProvider);
  }

  /**
   * Static route for callers that already hold the module and both dependencies. It skips the
   * Provider lookups but throws NullPointerException just as get does if the module returns null.
   */
  public static ISettingsInteractor proxyProvideInteractor(
      SettingModule instance,
      IDatabaseProvider databaseProvider,
      IPrefsProvider prefsProvider) {
    return Preconditions.checkNotNull(
        instance.provideInteractor(databaseProvider, prefsProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
