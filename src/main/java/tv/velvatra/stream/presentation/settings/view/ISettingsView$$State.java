/*
 * Stands between the presenter and the attached settings views. Each view method wraps its
 * arguments in a command, records the command with the queue, forwards the call to every attached
 * view, and then marks the command as applied. Every command uses OneExecutionStateStrategy. Under
 * that strategy Moxy keeps a command until a view has received it and then drops it, so a call
 * made with no view attached is replayed once on the next attach.
 */
package tv.velvatra.stream.presentation.settings.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

public class ISettingsView$$State extends MvpViewState<ISettingsView>
        implements ISettingsView {

    @Override
    public void setAvatarImg(String url) {
        SetAvatarImgCommand command = new SetAvatarImgCommand(url);
        // Recording the command before delivery is what lets the call survive when no view is
        // attached yet.
        mViewCommands.beforeApply(command);

        // With no attached view the method returns before afterApply, so the command stays queued
        // for the next attach.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.setAvatarImg(url);
        }

        // Marks the command as delivered, and under the one-execution strategy this removes it
        // from the queue.
        mViewCommands.afterApply(command);
    }

    @Override
    public void setUserNameAndRole(String userName) {
        SetUserNameAndRoleCommand command = new SetUserNameAndRoleCommand(userName);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.setUserNameAndRole(userName);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showGenericDialog(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, android.view.View.OnClickListener positiveCallback, android.view.View.OnClickListener negativeCallback) {
        // The texts and both listeners are captured together, so a replay shows the same dialog
        // with the same actions.
        ShowGenericDialogCommand command = new ShowGenericDialogCommand(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveCallback, negativeCallback);
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.showGenericDialog(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveCallback, negativeCallback);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void hideDialog() {
        HideDialogCommand command = new HideDialogCommand();
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.hideDialog();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void removeAccount() {
        RemoveAccountCommand command = new RemoveAccountCommand();
        // A removal requested while no view is attached is kept and runs as soon as a view
        // attaches.
        mViewCommands.beforeApply(command);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (ISettingsView view : mViews) {
            view.removeAccount();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The queue uses each command's name and strategy class to decide how to store it, and apply
     * repeats the original call on a view that attaches later.
     */
    public class RemoveAccountCommand extends ViewCommand<ISettingsView> {

        RemoveAccountCommand() {
            super("removeAccount", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.removeAccount();
        }
    }

    public class HideDialogCommand extends ViewCommand<ISettingsView> {

        HideDialogCommand() {
            super("hideDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.hideDialog();
        }
    }

    /**
     * Holds both click listeners until the command is replayed, so a queued dialog keeps those
     * listener objects reachable.
     */
    public class ShowGenericDialogCommand extends ViewCommand<ISettingsView> {

        public final String titleMsg;
        public final String bodyMsg;
        public final String positiveBtnMsg;
        public final String negativeBtnMsg;
        public final android.view.View.OnClickListener positiveCallback;
        public final android.view.View.OnClickListener negativeCallback;

        ShowGenericDialogCommand(String titleMsg, String bodyMsg, String positiveBtnMsg, String negativeBtnMsg, android.view.View.OnClickListener positiveCallback, android.view.View.OnClickListener negativeCallback) {
            super("showGenericDialog", OneExecutionStateStrategy.class);
            this.titleMsg = titleMsg;
            this.bodyMsg = bodyMsg;
            this.positiveBtnMsg = positiveBtnMsg;
            this.negativeBtnMsg = negativeBtnMsg;
            this.positiveCallback = positiveCallback;
            this.negativeCallback = negativeCallback;
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.showGenericDialog(titleMsg, bodyMsg, positiveBtnMsg, negativeBtnMsg, positiveCallback, negativeCallback);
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

    public class SetAvatarImgCommand extends ViewCommand<ISettingsView> {

        /**
         * Stored as imgUrl, it carries the same value the view method receives as url.
         */
        public final String imgUrl;

        SetAvatarImgCommand(String imgUrl) {
            super("setAvatarImg", OneExecutionStateStrategy.class);
            this.imgUrl = imgUrl;
        }

        @Override
        public void apply(ISettingsView mvpView) {
            mvpView.setAvatarImg(imgUrl);
        }
    }
}
