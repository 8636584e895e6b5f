/*
 * Operations the presenter's view state sends to the login screen; the StateStrategyType
 * annotation gives every method OneExecutionStateStrategy, so each call is delivered once and is
 * queued if no view is attached.
 */
package tv.velvatra.stream.presentation.affiliateLogin.view;

import android.widget.EditText;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import tv.velvatra.stream.business.databaseTypes.Affiliate;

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

    void showErrorMsg(String errText);
}
