/*
 * Commands the settings presenter sends to its screen: profile data, a generic dialog and its
 * dismissal, and account removal.
 */
package tv.velvatra.lib.mapApp.presentation.settings.view;

import android.view.View;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

/**
 * Every method defaults to one-execution delivery, so each command reaches a view once and is then
 * dropped.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface ISettingsView extends MvpView {

    void setAvatarImg(String imgUrl);

    void setUserNameAndRole(String userName);

    void showGenericDialog(String titleMsg, String bodyMsg, String positiveMsg, String negativeMsg,
                           View.OnClickListener positiveCallback,
                           View.OnClickListener negativeCallback);

    void hideDialog();

    void removeAccount();

}
