/*
 * Dagger factory that supplies the IPrefsProvider by calling AppModule.providePrefs on every get.
 * It throws NullPointerException if the module returns null. DaggerAppComponent wraps it in
 * DoubleCheck, so one instance is shared.
 */
package tv.velvatra.stream.di.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.velvatra.stream.repository.providers.IPrefsProvider;

public final class AppModule_ProvidePrefsFactory implements Factory<IPrefsProvider> {
  private final AppModule module;

  public AppModule_ProvidePrefsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IPrefsProvider get() {
    return Preconditions.checkNotNull(
        module.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidePrefsFactory create(AppModule module) {
    return new AppModule_ProvidePrefsFactory(module);
  }

  /**
   * Calls the module directly, bypassing the factory object, with the same null check.
   */
  public static IPrefsProvider proxyProvidePrefs(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
