/*
 * Dagger factory that supplies the IDatabaseProvider by calling AppModule.provideDatabase on every
 * get. It throws NullPointerException if the module returns null. DaggerAppComponent wraps it in
 * DoubleCheck, so the app receives one instance.
 */
package tv.velvatra.stream.di.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.velvatra.stream.repository.providers.IDatabaseProvider;

public final class AppModule_ProvideDatabaseFactory implements Factory<IDatabaseProvider> {
  private final AppModule module;

  public AppModule_ProvideDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IDatabaseProvider get() {
    return Preconditions.checkNotNull(
        module.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideDatabaseFactory create(AppModule module) {
    return new AppModule_ProvideDatabaseFactory(module);
  }

  /**
   * Calls the module directly, bypassing the factory object, with the same null check as get.
   */
  public static IDatabaseProvider proxyProvideDatabase(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
