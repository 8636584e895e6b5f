/*
 * Dagger factory returning AppModule.providePrefs's IPrefsProvider. DaggerAppComponent wraps it in
 * DoubleCheck, so the module method runs at most once per component.
 */
package tv.velvatra.lib.mapApp.di.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.velvatra.lib.util.IPrefsProvider;

public final class AppModule_ProvidePrefsFactory implements Factory<IPrefsProvider> {
  private final AppModule module;

  public AppModule_ProvidePrefsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IPrefsProvider get() {
    // A null from the module raises NullPointerException rather than being injected.
    return Preconditions.checkNotNull(
        module.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvidePrefsFactory create(AppModule module) {
    return new AppModule_ProvidePrefsFactory(module);
  }

  public static IPrefsProvider proxyProvidePrefs(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providePrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
