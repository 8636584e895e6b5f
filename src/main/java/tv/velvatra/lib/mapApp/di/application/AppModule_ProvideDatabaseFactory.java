/*
 * Dagger factory returning AppModule.provideDatabase's IDatabaseProvider. DaggerAppComponent wraps
 * it in DoubleCheck, so the module method runs at most once per component.
 */
package tv.velvatra.lib.mapApp.di.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;

public final class AppModule_ProvideDatabaseFactory implements Factory<IDatabaseProvider> {
  private final AppModule module;

  public AppModule_ProvideDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IDatabaseProvider get() {
    // A null from the module raises NullPointerException rather than being injected.
    return Preconditions.checkNotNull(
        module.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideDatabaseFactory create(AppModule module) {
    return new AppModule_ProvideDatabaseFactory(module);
  }

  public static IDatabaseProvider proxyProvideDatabase(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
