/*
 * Lists what the settings presenter can tell its screen to do: fill in profile data, show or close
 * a dialog, and remove the account.
 */
package tv.velvatra.stream.presentation.settings.view;

import android.view.View;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

/**
 * Putting the strategy on the whole interface makes each of its methods deliver once and then be
 * dropped.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface ISettingsView extends MvpView {

    void setAvatarImg(String url);

    void setUserNameAndRole(String userName);

    void showGenericDialog(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg,
                           View.OnClickListener positiveCallback, View.OnClickListener negativeCallback);

    void hideDialog();

    void removeAccount();
}
