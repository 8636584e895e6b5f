/*
 * Dagger subcomponent, scoped to AffiliatesLoginScope and built from AffiliatesLoginModule, that
 * fills the injected members of an AffiliatesLoginPresenter.
 */
package tv.velvatra.stream.di.affiliateLogin;

import dagger.Subcomponent;

import tv.velvatra.stream.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;

@AffiliatesLoginScope
@Subcomponent(
        modules = {AffiliatesLoginModule.class})
public interface AffiliatesLoginComponent {
    void inject(AffiliatesLoginPresenter presenter);
}
