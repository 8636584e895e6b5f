/*
 * Moxy view state that stands between AffiliatesLoginPresenter and its attached views. Every
 * IAffiliatesLoginView call is wrapped in a command, recorded in mViewCommands, sent to each
 * attached view and then handled by the command's strategy. Every command here uses
 * OneExecutionStateStrategy, so a call made while no view is attached, such as during a
 * configuration change, is kept and replayed once when a view attaches, and a call that is
 * delivered is not kept. Each command class captures its arguments so that apply can replay the
 * exact call.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.view;

import android.widget.EditText;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;

/**
 * All nine methods follow the same order: create the command, beforeApply, return early if no view
 * is attached, forward the call, then afterApply.
 */
public class IAffiliatesLoginView$$State extends MvpViewState<IAffiliatesLoginView> implements IAffiliatesLoginView {

    @Override
    public void setTextWatcher(EditText editText) {
        SetTextWatcherCommand setTextWatcherCommand = new SetTextWatcherCommand(editText);
        // beforeApply puts the command into the queue under its strategy, so the command is kept
        // even if no view is attached to receive it now.
        mViewCommands.beforeApply(setTextWatcherCommand);

        // If no view is attached, the method returns before afterApply, which leaves the command
        // queued for replay on the next attach.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        // Every attached view receives the same argument.
        for (IAffiliatesLoginView view : mViews) {
            view.setTextWatcher(editText);
        }

        // With OneExecutionStateStrategy, afterApply removes the command once it has been
        // delivered, so it is not replayed to a view that attaches later.
        mViewCommands.afterApply(setTextWatcherCommand);
    }
    /**
     * apply is what the queue calls when it replays the command to a newly attached view.
     */
    public class SetTextWatcherCommand extends ViewCommand<IAffiliatesLoginView> {
        /**
         * The EditText reference is kept until the command leaves the queue.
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

    @Override
    public void clearAllEditTexts() {
        // The command has no arguments, so a replay simply clears the boxes of whichever view is
        // attached.
        ClearAllEditTextsCommand clearAllEditTextsCommand = new ClearAllEditTextsCommand();
        mViewCommands.beforeApply(clearAllEditTextsCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.clearAllEditTexts();
        }

        mViewCommands.afterApply(clearAllEditTextsCommand);
    }
    public class ClearAllEditTextsCommand extends ViewCommand<IAffiliatesLoginView> {
        ClearAllEditTextsCommand() {
            super("clearAllEditTexts", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.clearAllEditTexts();
        }
    }

    /**
     * While detached, a showProgress followed by a hideProgress are both queued, and both replay
     * in that order on attach, so the view ends up not busy.
     */
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        mViewCommands.beforeApply(showProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(showProgressCommand);
    }
    /**
     * The name "showProgress" is the tag the queue and strategy use to identify this command.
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
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        mViewCommands.beforeApply(hideProgressCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(hideProgressCommand);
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

    @Override
    public void validationSignUpCodeError() {
        // If several calls are made while no view is attached, each one is queued as its own
        // command and replayed one after another.
        ValidationSignUpCodeErrorCommand validationSignUpCodeErrorCommand = new ValidationSignUpCodeErrorCommand();
        mViewCommands.beforeApply(validationSignUpCodeErrorCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.validationSignUpCodeError();
        }

        mViewCommands.afterApply(validationSignUpCodeErrorCommand);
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

    @Override
    public void onCodeCorrectSetAffiliateUI(Affiliate affiliate) {
        // The Affiliate passed in is captured in the command, so a replay shows the same affiliate
        // that was passed to this call.
        OnCodeCorrectSetAffiliateUICommand onCodeCorrectSetAffiliateUICommand = new OnCodeCorrectSetAffiliateUICommand(affiliate);
        mViewCommands.beforeApply(onCodeCorrectSetAffiliateUICommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.onCodeCorrectSetAffiliateUI(affiliate);
        }

        mViewCommands.afterApply(onCodeCorrectSetAffiliateUICommand);
    }
    public class OnCodeCorrectSetAffiliateUICommand extends ViewCommand<IAffiliatesLoginView> {
        /**
         * This is the same object that was passed to onCodeCorrectSetAffiliateUI and is held until
         * the command leaves the queue.
         */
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

    @Override
    public void showLoginFragment() {
        // If a view is attached, the login is started at once; otherwise it starts when a view
        // attaches.
        ShowLoginFragmentCommand showLoginFragmentCommand = new ShowLoginFragmentCommand();
        mViewCommands.beforeApply(showLoginFragmentCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.showLoginFragment();
        }

        mViewCommands.afterApply(showLoginFragmentCommand);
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

    @Override
    public void goToMapsActivity() {
        // Navigation is delivered once, so a view that attaches later does not open the map a
        // second time.
        GoToMapsActivityCommand goToMapsActivityCommand = new GoToMapsActivityCommand();
        mViewCommands.beforeApply(goToMapsActivityCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.goToMapsActivity();
        }

        mViewCommands.afterApply(goToMapsActivityCommand);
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

    @Override
    public void showErrorMsg(String text) {
        // The message text is captured in the command, so a toast requested while no view is
        // attached still appears once on attach.
        ShowErrorMsgCommand showErrorMsgCommand = new ShowErrorMsgCommand(text);
        mViewCommands.beforeApply(showErrorMsgCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for (IAffiliatesLoginView view : mViews) {
            view.showErrorMsg(text);
        }

        mViewCommands.afterApply(showErrorMsgCommand);
    }
    public class ShowErrorMsgCommand extends ViewCommand<IAffiliatesLoginView> {
        /**
         * This field is named message, unlike the interface parameter text, but it carries the
         * same string.
         */
        public final String message;
        ShowErrorMsgCommand(String message) {
            super("showErrorMsg", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(IAffiliatesLoginView mvpView) {
            mvpView.showErrorMsg(message);
        }
    }
}
