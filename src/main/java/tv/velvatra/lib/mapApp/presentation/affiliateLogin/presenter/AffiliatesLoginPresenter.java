/*
 * Drives the affiliate sign-up screen: it checks a code, saves the matched affiliate's data,
 * registers the reporter to it and moves on to the map. The constructor injects the interactor,
 * and the presenter passes itself as the IAffiliateLoginInteractorCallback, so verification and
 * registration outcomes arrive in the on… methods below. View commands go through Moxy's
 * getViewState(), which can replay them to a view that attaches later.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter;

import android.widget.EditText;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import javax.inject.Inject;

import tv.velvatra.lib.mapApp.di.affiliateLogin.AffiliatesLoginModule;
import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractorCallback;
import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.view.IAffiliatesLoginView;

@InjectViewState
public class AffiliatesLoginPresenter extends MvpPresenter<IAffiliatesLoginView> implements IAffiliatesLoginPresenter, IAffiliateLoginInteractorCallback {
    @Inject
    IAffiliateLoginInteractor interactor;
    private String affiliateId;

    public AffiliatesLoginPresenter() {
        // The injection must finish before any method touches the interactor field, which is why
        // it happens inside the constructor.
        AppInjector.getComponent().addAffiliatesLoginComponent(new AffiliatesLoginModule())
            .inject(this);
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
    public void checkAffiliateCode(String code) {
        interactor.checkAffiliateCode(code, this);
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
        // The progress indicator is shown before the asynchronous call, and both registration
        // callbacks hide it.
        getViewState().showProgress();


        interactor.registerReporterToAffiliate(affiliate,this);
    }

    @Override
    public void createAnonymousUser() {
        interactor.createAnonymousUser();
    }

    @Override
    public void onVerificationSuccess(Affiliate affiliate) {
        this.affiliateId = affiliate.getId();
        // Progress is hidden first, and then the id, name, logo URL and colour are saved before
        // the view switches to the affiliate UI.
        getViewState().hideProgress();
        interactor.saveAffiliateId(affiliate.getId());
        interactor.saveAffiliateName(affiliate.getName());
        interactor.saveAffiliateLogoUrl(affiliate.getLogoUrl());
        // Both levels are null-checked. For example, an affiliate with no colour scheme, or with a
        // scheme whose main value is null, stores "" rather than failing.
        if (affiliate.getColorScheme() != null && affiliate.getColorScheme().getMain() != null) {
            interactor.saveAffiliateColorScheme(affiliate.getColorScheme().getMain());
        }
        else {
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
        // The reporter is marked as logged in before the navigation call.
        interactor.setReporterLoggedIn();
        getViewState().hideProgress();
        getViewState().goToMapsActivity();
    }

    @Override
    public void onRegistrationReporterError(String message) {
        // The progress indicator is hidden before the message appears, so an error never leaves
        // the spinner running.
        getViewState().hideProgress();
        getViewState().showErrorMsg(message);
    }
}
