/*
 * Dagger factory that produces IAffiliateLoginInteractor by passing resolved database and
 * preferences dependencies to AffiliatesLoginModule.provideInteractor. create builds the factory
 * that a component wraps. get resolves both dependencies each time it is called.
 * proxyProvideInteractor calls the module directly with arguments already in hand.
 */
package tv.velvatra.lib.mapApp.di.affiliateLogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

public final class AffiliatesLoginModule_ProvideInteractorFactory implements Factory<IAffiliateLoginInteractor> {
  private final AffiliatesLoginModule module;

  private final Provider<IDatabaseProvider> databaseProvider;

  private final Provider<IPrefsProvider> prefsProvider;

  public AffiliatesLoginModule_ProvideInteractorFactory(
      AffiliatesLoginModule module,
      Provider<IDatabaseProvider> databaseProvider,
      Provider<IPrefsProvider> prefsProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public IAffiliateLoginInteractor get() {
    // Each get asks both providers and calls the module again; limiting it to one instance is left
    // to the DoubleCheck wrapper in DaggerAppComponent. A null from the module raises
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideInteractor(databaseProvider.get(), prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AffiliatesLoginModule_ProvideInteractorFactory create(
      AffiliatesLoginModule module,
      Provider<IDatabaseProvider> databaseProvider,
      Provider<IPrefsProvider> prefsProvider) {
    return new AffiliatesLoginModule_ProvideInteractorFactory(
        module, databaseProvider, prefsProvider);
  }

  /**
   * Bypasses the providers, so the caller must supply non-null, already built dependencies.
   */
  public static IAffiliateLoginInteractor proxyProvideInteractor(
      AffiliatesLoginModule instance,
      IDatabaseProvider databaseProvider,
      IPrefsProvider prefsProvider) {
    return Preconditions.checkNotNull(
        instance.provideInteractor(databaseProvider, prefsProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
