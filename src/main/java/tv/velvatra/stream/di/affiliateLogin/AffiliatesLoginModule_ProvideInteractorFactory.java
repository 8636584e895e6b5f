/*
 * Dagger factory that builds the affiliate login interactor by calling
 * AffiliatesLoginModule.provideInteractor. get pulls a repository from repositoryProvider on every
 * call, and any caching comes from whatever provider wraps this factory. Both get and the static
 * proxy method reject a null result with a NullPointerException that carries a fixed message.
 */
package tv.velvatra.stream.di.affiliateLogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.business.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepository;

public final class AffiliatesLoginModule_ProvideInteractorFactory
        implements Factory<IAffiliateLoginInteractor> {
  private final AffiliatesLoginModule module;

  private final Provider<IAffiliateLoginRepository> repositoryProvider;

  public AffiliatesLoginModule_ProvideInteractorFactory(
      AffiliatesLoginModule module, Provider<IAffiliateLoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IAffiliateLoginInteractor get() {
    return Preconditions.checkNotNull(
        module.provideInteractor(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AffiliatesLoginModule_ProvideInteractorFactory create(
      AffiliatesLoginModule module, Provider<IAffiliateLoginRepository> repositoryProvider) {
    return new AffiliatesLoginModule_ProvideInteractorFactory(module, repositoryProvider);
  }

  /**
   * For callers that already hold a repository instance: it skips the Provider and calls the
   * module method directly.
   */
  public static IAffiliateLoginInteractor proxyProvideInteractor(
      AffiliatesLoginModule instance, IAffiliateLoginRepository repository) {
    return Preconditions.checkNotNull(
        instance.provideInteractor(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
