/*
 * Declares the actions the affiliate login screen may request: view helpers, checking an affiliate
 * code, registration and login-state changes.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter;

import android.widget.EditText;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;

public interface IAffiliatesLoginPresenter {
    void setTextWatcher(EditText editText);

    void clearAllEditTexts();

    void showProgress();

    void checkAffiliateCode(String code);

    void showLoginFragment();

    void setReporterLogOut();

    void registerReporterToAffiliate(Affiliate affiliate);

    void createAnonymousUser();
}
