/*
 * Fills the interactor field of AffiliatesLoginPresenter for Dagger. It stores a Provider and
 * pulls a new interactor from it each time a presenter is injected.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractor;

public final class AffiliatesLoginPresenter_MembersInjector implements MembersInjector<AffiliatesLoginPresenter> {
  private final Provider<IAffiliateLoginInteractor> interactorProvider;

  public AffiliatesLoginPresenter_MembersInjector(Provider<IAffiliateLoginInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public void injectMembers(AffiliatesLoginPresenter instance) {
    // provider.get() runs on every injection. Whether presenters share one interactor depends on
    // the provider's scope.
    injectInteractor(instance, interactorProvider.get());
  }

  public static MembersInjector<AffiliatesLoginPresenter> create(Provider<IAffiliateLoginInteractor> interactorProvider) {
    return new AffiliatesLoginPresenter_MembersInjector(interactorProvider);
  }

  public static void injectInteractor(AffiliatesLoginPresenter instance, IAffiliateLoginInteractor interactor) {
    // A direct field write, so the presenter's interactor field must stay non-private and in this
    // package.
    instance.interactor = interactor;
  }
}
