/*
 * Dagger member injector for the presenter: injectMembers obtains an interactor from the provider
 * and writes it into the presenter's package-private interactor field through the static
 * injectInteractor helper.
 */
package tv.velvatra.stream.presentation.affiliateLogin.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.stream.business.affiliateLogin.IAffiliateLoginInteractor;

public final class AffiliatesLoginPresenter_MembersInjector implements MembersInjector<AffiliatesLoginPresenter> {
  private final Provider<IAffiliateLoginInteractor> interactorProvider;

  public AffiliatesLoginPresenter_MembersInjector(Provider<IAffiliateLoginInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<AffiliatesLoginPresenter> create(Provider<IAffiliateLoginInteractor> interactorProvider) {
    return new AffiliatesLoginPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(AffiliatesLoginPresenter instance) {
    // Calls get() on each injection, so whether instances are shared depends on the provider's
    // binding.
    injectInteractor(instance, interactorProvider.get());
  }

  public static void injectInteractor(AffiliatesLoginPresenter instance, IAffiliateLoginInteractor interactor) {
    instance.interactor = interactor;
  }
}
