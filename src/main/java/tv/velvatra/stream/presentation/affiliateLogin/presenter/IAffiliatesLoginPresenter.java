/*
 * Operations the login activity calls on its presenter: code-box setup and reset, progress, code
 * checking, the SDK login fragment, reporter logout, anonymous user creation and registration.
 */
package tv.velvatra.stream.presentation.affiliateLogin.presenter;

import android.widget.EditText;

import tv.velvatra.stream.business.databaseTypes.Affiliate;

public interface IAffiliatesLoginPresenter {
    void setTextWatcher(EditText editText);

    void clearAllEditTexts();

    void showProgress();

    void checkAffiliateCode(String affiliateToken);

    void showLoginFragment();

    void setReporterLogOut();

    void registerReporterToAffiliate(Affiliate affiliate);

    void createAnonymousUser();
}
