/*
 * Records every ISettingsView call as a command object and forwards it to each attached view. Each
 * method follows the same sequence: build a command holding the arguments and hand it to
 * mViewCommands.beforeApply, which keeps it under the method's strategy. If no views are attached,
 * the method returns early. Otherwise it calls the method on each attached view and then reports
 * the command through afterApply. Every command uses OneExecutionStateStrategy, so under Moxy's
 * rules a queued command is replayed once to a view that attaches later and is then dropped.
 */
package tv.velvatra.lib.mapApp.presentation.settings.view;

import android.view.View;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class ISettingsView$$State extends MvpViewState<ISettingsView> implements ISettingsView {
  @Override
  public void setAvatarImg(String imgUrl) {
    SetAvatarImgCommand setAvatarImgCommand = new SetAvatarImgCommand(imgUrl);
    // Queues the command before the attached-view check, so the call is not lost while no view is
    // attached.
    mViewCommands.beforeApply(setAvatarImgCommand);

    // With no views, the command stays queued and afterApply is skipped, so a view that attaches
    // later receives it.
    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (ISettingsView view : mViews) {
      view.setAvatarImg(imgUrl);
    }

    // Under the one-execution strategy, this drops the command now that the views have received
    // it.
    mViewCommands.afterApply(setAvatarImgCommand);
  }

  @Override
  public void setUserNameAndRole(String userName) {
    SetUserNameAndRoleCommand setUserNameAndRoleCommand = new SetUserNameAndRoleCommand(userName);
    mViewCommands.beforeApply(setUserNameAndRoleCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (ISettingsView view : mViews) {
      view.setUserNameAndRole(userName);
    }

    mViewCommands.afterApply(setUserNameAndRoleCommand);
  }

  @Override
  public void showGenericDialog(String titleMsg, String bodyMsg, String positiveMsg,
      String negativeMsg, View.OnClickListener positiveCallback,
      View.OnClickListener negativeCallback) {
    // Both listeners are kept in the command, so a replayed dialog has the same click actions as
    // the original call.
    ShowGenericDialogCommand showGenericDialogCommand = new ShowGenericDialogCommand(titleMsg, bodyMsg, positiveMsg, negativeMsg, positiveCallback, negativeCallback);
    mViewCommands.beforeApply(showGenericDialogCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (ISettingsView view : mViews) {
      view.showGenericDialog(titleMsg, bodyMsg, positiveMsg, negativeMsg, positiveCallback, negativeCallback);
    }

    mViewCommands.afterApply(showGenericDialogCommand);
  }

  @Override
  public void hideDialog() {
    HideDialogCommand hideDialogCommand = new HideDialogCommand();
    mViewCommands.beforeApply(hideDialogCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (ISettingsView view : mViews) {
      view.hideDialog();
    }

    mViewCommands.afterApply(hideDialogCommand);
  }

  @Override
  public void removeAccount() {
    RemoveAccountCommand removeAccountCommand = new RemoveAccountCommand();
    mViewCommands.beforeApply(removeAccountCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (ISettingsView view : mViews) {
      view.removeAccount();
    }

    mViewCommands.afterApply(removeAccountCommand);
  }

  /**
   * Carries setAvatarImg's argument so the call can be replayed to a view that attaches after it
   * was made.
   */
  public class SetAvatarImgCommand extends ViewCommand<ISettingsView> {
    public final String imgUrl;

    SetAvatarImgCommand(String imgUrl) {
      // The tag names the view method, and the strategy class controls how long the command stays
      // queued.
      super("setAvatarImg", OneExecutionStateStrategy.class);
      this.imgUrl = imgUrl;
    }

    @Override
    public void apply(ISettingsView mvpView) {
      mvpView.setAvatarImg(imgUrl);
    }
  }

  public class SetUserNameAndRoleCommand extends ViewCommand<ISettingsView> {
    public final String userName;

    SetUserNameAndRoleCommand(String userName) {
      super("setUserNameAndRole", OneExecutionStateStrategy.class);
      this.userName = userName;
    }

    @Override
    public void apply(ISettingsView mvpView) {
      mvpView.setUserNameAndRole(userName);
    }
  }

  /**
   * Holds all six dialog arguments, and each listener is stored as given.
   */
  public class ShowGenericDialogCommand extends ViewCommand<ISettingsView> {
    public final String titleMsg;
    public final String bodyMsg;
    public final String positiveMsg;
    public final String negativeMsg;
    public final View.OnClickListener positiveCallback;
    public final View.OnClickListener negativeCallback;

    ShowGenericDialogCommand(String titleMsg, String bodyMsg, String positiveMsg,
                             String negativeMsg, View.OnClickListener positiveCallback,
                             View.OnClickListener negativeCallback) {
      super("showGenericDialog", OneExecutionStateStrategy.class);
      this.titleMsg = titleMsg;
      this.bodyMsg = bodyMsg;
      this.positiveMsg = positiveMsg;
      this.negativeMsg = negativeMsg;
      this.positiveCallback = positiveCallback;
      this.negativeCallback = negativeCallback;
    }

    @Override
    public void apply(ISettingsView mvpView) {
      mvpView.showGenericDialog(titleMsg, bodyMsg, positiveMsg, negativeMsg, positiveCallback, negativeCallback);
    }
  }

  /**
   * Takes no arguments, so applying it only calls hideDialog on the view.
   */
  public class HideDialogCommand extends ViewCommand<ISettingsView> {
    HideDialogCommand() {
      super("hideDialog", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(ISettingsView mvpView) {
      mvpView.hideDialog();
    }
  }

  public class RemoveAccountCommand extends ViewCommand<ISettingsView> {
    RemoveAccountCommand() {
      super("removeAccount", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(ISettingsView mvpView) {
      mvpView.removeAccount();
    }
  }
}
