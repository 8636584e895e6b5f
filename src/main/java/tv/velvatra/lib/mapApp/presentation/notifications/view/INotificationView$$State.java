/*
 * Stands between the presenter and its attached INotificationView objects: each view method wraps
 * its arguments in a command, hands it to the command queue, and then calls the same method on
 * every attached view. Under OneExecutionStateStrategy a command stays queued from beforeApply
 * until afterApply removes it. A call made while no view is attached is therefore kept and
 * replayed once a view attaches, and a call that has already reached a view is not replayed after
 * a recreate.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;

public class INotificationView$$State extends MvpViewState<tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView> implements tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView
{

    @Override
    public void onGetNotificationsSuccess(ReportersNotification reportersNotification)
    {
        tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView$$State.OnGetNotificationsSuccessCommand onGetNotificationsSuccessCommand
                = new tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView$$State.OnGetNotificationsSuccessCommand(reportersNotification);
        mViewCommands.beforeApply(onGetNotificationsSuccessCommand);

        // Returning before afterApply is what leaves the command queued; the activity asks for
        // data in onCreate, so results that arrive before a view attaches wait here.
        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        // Each attached view gets the call in turn; afterApply runs only after all of them have
        // it.
        for(INotificationView view : mViews)
        {
            view.onGetNotificationsSuccess(reportersNotification);
        }

        mViewCommands.afterApply(onGetNotificationsSuccessCommand);
    }

    @Override
    public void moveToMapsActivity(String eventId)
    {
        tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView$$State.MoveToMapsActivityCommand moveToMapsActivityCommand
                = new tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView$$State.MoveToMapsActivityCommand(eventId);
        mViewCommands.beforeApply(moveToMapsActivityCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView view : mViews)
        {
            view.moveToMapsActivity(eventId);
        }

        mViewCommands.afterApply(moveToMapsActivityCommand);
    }

    @Override
    public void showAddEmailDialog()
    {
        tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView$$State.ShowAddEmailDialogCommand showAddEmailDialogCommand
                = new tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView$$State.ShowAddEmailDialogCommand();
        mViewCommands.beforeApply(showAddEmailDialogCommand);

        if (mViews == null || mViews.isEmpty())
        {
            return;
        }

        for(tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView view : mViews)
        {
            view.showAddEmailDialog();
        }

        mViewCommands.afterApply(showAddEmailDialogCommand);
    }

    /**
     * Holds the event id so the navigation can be replayed on a view that attaches after the call.
     */
    public class MoveToMapsActivityCommand extends ViewCommand<tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView> {
        public final String eventId;

        MoveToMapsActivityCommand(String eventId)
        {
            super("moveToMapsActivity", OneExecutionStateStrategy.class);
            this.eventId = eventId;
        }

        @Override
        public void apply(tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView mvpView)
        {
            mvpView.moveToMapsActivity(eventId);
        }
    }

    /**
     * Several notifications delivered while no view is attached each queue their own command and
     * replay in the order they were received.
     */
    public class OnGetNotificationsSuccessCommand extends ViewCommand<tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView> {
        public final ReportersNotification reportersNotification;

        OnGetNotificationsSuccessCommand(ReportersNotification reportersNotification)
        {
            super("onGetNotificationsSuccess", OneExecutionStateStrategy.class);
            this.reportersNotification = reportersNotification;
        }

        @Override
        public void apply(tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView mvpView)
        {
            mvpView.onGetNotificationsSuccess(reportersNotification);
        }
    }

    /**
     * Carries no data; a replay only repeats the dialog request.
     */
    public class ShowAddEmailDialogCommand extends ViewCommand<INotificationView> {
        ShowAddEmailDialogCommand()
        {
            super("showAddEmailDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(INotificationView mvpView)
        {
            mvpView.showAddEmailDialog();
        }
    }
}
