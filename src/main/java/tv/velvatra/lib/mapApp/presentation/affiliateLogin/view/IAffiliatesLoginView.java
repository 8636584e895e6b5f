/*
 * Declares the commands the presenter sends to the affiliate code screen. The annotation gives
 * every method OneExecutionStateStrategy, so a command issued while no view is attached is
 * delivered once on attach and then dropped.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.view;

import android.widget.EditText;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface IAffiliatesLoginView extends MvpView {
    void setTextWatcher(EditText editText);
    void clearAllEditTexts();
    void showProgress();
    void hideProgress();
    void validationSignUpCodeError();
    void onCodeCorrectSetAffiliateUI(Affiliate affiliate);
    void showLoginFragment();
    void goToMapsActivity();
    void showErrorMsg(String text);
}
