/*
 * Mediates the affiliate-code login screen: calls from the activity go either to the injected
 * interactor or, through getViewState(), back to the view, and the interactor reports outcomes
 * through the IAffiliateLoginInteractorCallback methods at the bottom. A code check runs
 * checkAffiliateCode, then onVerificationSuccess or onVerificationError. Success saves the
 * affiliate data and tells the view to show the affiliate, after which the view asks for the login
 * fragment. registerReporterToAffiliate then leads to onRegistrationReporterSuccess or
 * onRegistrationReporterError. The Dagger component is created in the constructor and cleared in
 * onDestroy, so injection of the interactor is tied to the presenter's lifetime.
 */
package tv.velvatra.stream.presentation.affiliateLogin.presenter;

import android.widget.EditText;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import javax.inject.Inject;

import tv.velvatra.stream.App;
import tv.velvatra.stream.business.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.stream.business.affiliateLogin.IAffiliateLoginInteractorCallback;
import tv.velvatra.stream.business.databaseTypes.Affiliate;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginModule;
import tv.velvatra.stream.presentation.affiliateLogin.view.IAffiliatesLoginView;

@InjectViewState
public class AffiliatesLoginPresenter extends MvpPresenter<IAffiliatesLoginView> implements IAffiliatesLoginPresenter, IAffiliateLoginInteractorCallback {
    @Inject
    IAffiliateLoginInteractor interactor;
    /**
     * Id of the most recently verified affiliate, set in onVerificationSuccess.
     */
    private String affiliateId;

    public AffiliatesLoginPresenter() {
        // Adds the affiliate-login component and injects it before any method can use interactor;
        // onDestroy clears that same component.
        App.get().addAffiliatesLoginComponent(new AffiliatesLoginModule()).inject(this);
    }

    @Override
    public void setTextWatcher(EditText editText) {
        getViewState().setTextWatcher(editText);
    }

    @Override
    public void clearAllEditTexts() {
        getViewState().clearAllEditTexts();
    }

    @Override
    public void showProgress() {
        getViewState().showProgress();
    }

    @Override
    public void checkAffiliateCode(String affiliateToken) {
        interactor.checkAffiliateCode(affiliateToken, this);
    }

    @Override
    public void showLoginFragment() {
        getViewState().showLoginFragment();
    }

    @Override
    public void setReporterLogOut() {
        interactor.setReporterLogOut();
    }

    @Override
    public void registerReporterToAffiliate(Affiliate affiliate) {
        // Progress is shown before the interactor call and hidden by whichever registration
        // callback fires.
        getViewState().showProgress();
        interactor.registerReporterToAffiliate(affiliate, this);
    }

    @Override
    public void createAnonymousUser() {
        interactor.createAnonymousUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.get().clearAffiliateLoginComponent();
    }

    @Override
    public void onVerificationSuccess(Affiliate affiliate) {
        affiliateId = affiliate.getId();
        getViewState().hideProgress();
        interactor.saveAffiliateData(affiliate.getSignUpCode(), affiliate.getId(), affiliate.getName(), affiliate.getLogoUrl());
        // A missing color scheme or main color is saved as an empty string rather than skipped, so
        // one of the two branches writes a value on every success.
        if (affiliate.getColorScheme() != null && affiliate.getColorScheme().getMain() != null) {
            interactor.saveAffiliateColorScheme(affiliate.getColorScheme().getMain());
        } else {
            interactor.saveAffiliateColorScheme("");
        }
        getViewState().onCodeCorrectSetAffiliateUI(affiliate);
    }

    @Override
    public void onVerificationError() {
        getViewState().hideProgress();
        getViewState().validationSignUpCodeError();
    }

    @Override
    public void onRegistrationReporterSuccess() {
        interactor.setReporterLoggedIn();
        getViewState().hideProgress();
        getViewState().goToMapsActivity();
    }

    @Override
    public void onRegistrationReporterError(String err) {
        getViewState().hideProgress();
        getViewState().showErrorMsg(err);
    }


}
