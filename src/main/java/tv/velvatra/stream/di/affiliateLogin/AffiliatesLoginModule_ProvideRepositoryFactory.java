/*
 * Dagger factory that builds the affiliate login repository through
 * AffiliatesLoginModule.provideRepository, feeding it a database provider and a prefs provider.
 * get resolves both providers on each call and rejects a null result with a NullPointerException.
 * create is the static constructor the component uses.
 */
package tv.velvatra.stream.di.affiliateLogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepository;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;

public final class AffiliatesLoginModule_ProvideRepositoryFactory
        implements Factory<IAffiliateLoginRepository> {
  private final AffiliatesLoginModule module;

  private final Provider<IDatabaseProvider> providerProvider;

  private final Provider<IPrefsProvider> prefsProvider;

  public AffiliatesLoginModule_ProvideRepositoryFactory(
      AffiliatesLoginModule module,
      Provider<IDatabaseProvider> providerProvider,
      Provider<IPrefsProvider> prefsProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public IAffiliateLoginRepository get() {
    // Arguments are fetched in parameter order, database first and then prefs. Nothing is cached
    // here, so each get asks the module for a new repository.
    return Preconditions.checkNotNull(
        module.provideRepository(providerProvider.get(), prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AffiliatesLoginModule_ProvideRepositoryFactory create(
      AffiliatesLoginModule module,
      Provider<IDatabaseProvider> providerProvider,
      Provider<IPrefsProvider> prefsProvider) {
    return new AffiliatesLoginModule_ProvideRepositoryFactory(module, providerProvider, prefsProvider);
  }

  /**
   * Calls the module directly with instances the caller already holds, applying the same null
   * check as get.
   */
  public static IAffiliateLoginRepository proxyProvideRepository(
      AffiliatesLoginModule instance, IDatabaseProvider provider, IPrefsProvider prefsProvider) {
    return Preconditions.checkNotNull(
        instance.provideRepository(provider, prefsProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
