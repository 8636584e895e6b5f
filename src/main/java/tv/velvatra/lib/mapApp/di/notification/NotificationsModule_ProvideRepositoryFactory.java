/*
 * Dagger factory for the notifications interactor. get resolves the database provider, hands it to
 * NotificationsModule.provideRepository and returns the result only if it is non-null.
 */
package tv.velvatra.lib.mapApp.di.notification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;

public final class NotificationsModule_ProvideRepositoryFactory implements Factory<INotificationsInteractor> {
  private final NotificationsModule module;

  private final Provider<IDatabaseProvider> databaseProvider;

  public NotificationsModule_ProvideRepositoryFactory(
      NotificationsModule module, Provider<IDatabaseProvider> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public INotificationsInteractor get() {
    // No instance is cached here, so each get builds a new NotificationsInteractor; a null from
    // the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideRepository(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NotificationsModule_ProvideRepositoryFactory create(
      NotificationsModule module, Provider<IDatabaseProvider> databaseProvider) {
    return new NotificationsModule_ProvideRepositoryFactory(module, databaseProvider);
  }

  /**
   * Static variant for a caller that already holds the database provider, with the same null
   * check.
   */
  public static INotificationsInteractor proxyProvideRepository(
      NotificationsModule instance, IDatabaseProvider databaseProvider) {
    return Preconditions.checkNotNull(
        instance.provideRepository(databaseProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
