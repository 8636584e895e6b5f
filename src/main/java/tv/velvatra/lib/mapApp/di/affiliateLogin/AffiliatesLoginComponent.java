/*
 * Dagger subcomponent, scoped to AffiliatesLoginScope, that sets an AffiliatesLoginPresenter's
 * injected interactor from AffiliatesLoginModule's binding.
 */
package tv.velvatra.lib.mapApp.di.affiliateLogin;

import dagger.Subcomponent;

import tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;

@Subcomponent(modules = AffiliatesLoginModule.class)
@AffiliatesLoginScope
public interface AffiliatesLoginComponent {

    void inject(AffiliatesLoginPresenter presenter);
}
