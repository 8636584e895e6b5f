/*
 * Moxy view state between the presenter and the attached login views. Each interface method wraps
 * its call in a ViewCommand, registers it with mViewCommands.beforeApply, forwards the call to
 * every attached view, then calls afterApply. Every command uses OneExecutionStateStrategy, so a
 * command is held from beforeApply until afterApply. With no view attached the method returns
 * early, and the command stays queued so its apply method can run it on the next view that
 * attaches.
 */
package tv.velvatra.stream.presentation.affiliateLogin.view;

import android.widget.EditText;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import tv.velvatra.stream.business.databaseTypes.Affiliate;

public class IAffiliatesLoginView$$State extends MvpViewState<IAffiliatesLoginView> implements IAffiliatesLoginView {
    @Override
    public void setTextWatcher(EditText editText) {
        // The EditText reference is stored in the command so a queued call can be replayed with
        // the same box.
        SetTextWatcherCommand command = new SetTextWatcherCommand(editText);
        mViewCommands.beforeApply(command);
        // Returning here skips afterApply, so the command stays pending for a later view instead
        // of being dropped.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.setTextWatcher(editText);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void clearAllEditTexts() {
        ClearAllEditTextsCommand command = new ClearAllEditTextsCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.clearAllEditTexts();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Progress requested while no view is attached is still delivered when one attaches, so
        // the boxes end up disabled.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.showProgress();
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Commands carry the method's arguments and a tag naming the method; apply replays the call on
     * the given view.
     */
    public class ShowProgressCommand extends ViewCommand<IAffiliatesLoginView> {
        ShowProgressCommand() {
            super("showProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Re-enables the boxes on each attached view, and is queued like the others when none is
        // attached.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.hideProgress();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void validationSignUpCodeError() {
        // Carries no data; the view itself decides which image to show.
        ValidationSignUpCodeErrorCommand command = new ValidationSignUpCodeErrorCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.validationSignUpCodeError();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onCodeCorrectSetAffiliateUI(Affiliate affiliate) {
        // The Affiliate is captured in the command, so a replay shows the affiliate from this
        // call, not a later one.
        OnCodeCorrectSetAffiliateUICommand command = new OnCodeCorrectSetAffiliateUICommand(affiliate);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.onCodeCorrectSetAffiliateUI(affiliate);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showLoginFragment() {
        // Sends the login-fragment request back to the view; the activity reaches this from
        // onCodeCorrectSetAffiliateUI.
        ShowLoginFragmentCommand command = new ShowLoginFragmentCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.showLoginFragment();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void goToMapsActivity() {
        // Navigation is one-shot: once applied to a view it is removed by afterApply, so it does
        // not repeat on a later attach.
        GoToMapsActivityCommand command = new GoToMapsActivityCommand();
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.goToMapsActivity();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void showErrorMsg(String errText) {
        // The error text is kept in the command so a queued toast shows the message from the
        // failed registration.
        ShowErrorMsgCommand command = new ShowErrorMsgCommand(errText);
        mViewCommands.beforeApply(command);
        if (mViews == null || mViews.isEmpty()) {
            return;
        }
        for (IAffiliatesLoginView view : mViews) {
            view.showErrorMsg(errText);
        }
        mViewCommands.afterApply(command);
    }

    public class SetTextWatcherCommand extends ViewCommand<IAffiliatesLoginView> {
        /**
         * Final, so the captured box reference cannot be replaced after queuing.
         */
        public final EditText editText;

        SetTextWatcherCommand(EditText editText) {
            super("setTextWatcher", OneExecutionStateStrategy.class);
            this.editText = editText;
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.setTextWatcher(editText);
        }
    }

    /**
     * Commands with no arguments, like this one, differ only in their tag and in the view method
     * that apply calls.
     */
    public class ClearAllEditTextsCommand extends ViewCommand<IAffiliatesLoginView> {
        ClearAllEditTextsCommand() {
            super("clearAllEditTexts", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.clearAllEditTexts();
        }
    }

    public class HideProgressCommand extends ViewCommand<IAffiliatesLoginView> {
        HideProgressCommand() {
            super("hideProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ValidationSignUpCodeErrorCommand extends ViewCommand<IAffiliatesLoginView> {
        ValidationSignUpCodeErrorCommand() {
            super("validationSignUpCodeError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.validationSignUpCodeError();
        }
    }

    public class OnCodeCorrectSetAffiliateUICommand extends ViewCommand<IAffiliatesLoginView> {
        public final Affiliate affiliate;

        OnCodeCorrectSetAffiliateUICommand(Affiliate affiliate) {
            super("onCodeCorrectSetAffiliateUI", OneExecutionStateStrategy.class);
            this.affiliate = affiliate;
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.onCodeCorrectSetAffiliateUI(affiliate);
        }
    }

    public class ShowLoginFragmentCommand extends ViewCommand<IAffiliatesLoginView> {
        ShowLoginFragmentCommand() {
            super("showLoginFragment", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.showLoginFragment();
        }
    }

    public class GoToMapsActivityCommand extends ViewCommand<IAffiliatesLoginView> {
        GoToMapsActivityCommand() {
            super("goToMapsActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.goToMapsActivity();
        }
    }

    public class ShowErrorMsgCommand extends ViewCommand<IAffiliatesLoginView> {
        public final String errText;

        ShowErrorMsgCommand(String errText) {
            super("showErrorMsg", OneExecutionStateStrategy.class);
            this.errText = errText;
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.showErrorMsg(errText);
        }
    }
}
