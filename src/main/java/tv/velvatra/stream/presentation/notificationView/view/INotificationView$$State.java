/*
 * Stands in for the real view on the presenter's behalf: each view method wraps its arguments in a
 * command, records it, and forwards the call to every attached view. All three commands use the
 * one-execution strategy. A command issued while no view is attached is kept for the next view to
 * attach, and it is not replayed once delivered. The order is fixed: beforeApply records the
 * command, then the views are called, then afterApply lets the strategy drop it.
 */
package tv.velvatra.stream.presentation.notificationView.view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import tv.velvatra.stream.business.databaseTypes.ReportersNotification;

public class INotificationView$$State extends MvpViewState<INotificationView> implements INotificationView {

  @Override
  public void onGetNotificationsSuccess(ReportersNotification notification) {
    OnGetNotificationsSuccessCommand onGetNotificationsSuccessCommand
        = new OnGetNotificationsSuccessCommand(notification);
    mViewCommands.beforeApply(onGetNotificationsSuccessCommand);

    // With no view attached the method stops before afterApply, which leaves the command recorded
    // so it can be applied when a view attaches.
    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (INotificationView view : mViews) {
      view.onGetNotificationsSuccess(notification);
    }

    mViewCommands.afterApply(onGetNotificationsSuccessCommand);
  }

  /**
   * Holds the notification so that a delayed apply delivers the same value the presenter passed.
   */
  public class OnGetNotificationsSuccessCommand extends ViewCommand<INotificationView> {
    public final ReportersNotification notification;

    OnGetNotificationsSuccessCommand(ReportersNotification notification) {
      super("onGetNotificationsSuccess", OneExecutionStateStrategy.class);
      this.notification = notification;
    }

    @Override
    public void apply(INotificationView mvpView) {
      mvpView.onGetNotificationsSuccess(notification);
    }
  }

  @Override
  public void moveToMapsActivity(String eventId) {
    MoveToMapsActivityCommand moveToMapsActivityCommand
        = new MoveToMapsActivityCommand(eventId);
    mViewCommands.beforeApply(moveToMapsActivityCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (INotificationView view : mViews) {
      view.moveToMapsActivity(eventId);
    }

    mViewCommands.afterApply(moveToMapsActivityCommand);
  }

  public class MoveToMapsActivityCommand extends ViewCommand<INotificationView> {
    public final String eventId;

    MoveToMapsActivityCommand(String eventId) {
      // The first argument is the command's tag and matches the view method's name.
      super("moveToMapsActivity", OneExecutionStateStrategy.class);
      this.eventId = eventId;
    }

    @Override
    public void apply(INotificationView mvpView) {
      mvpView.moveToMapsActivity(eventId);
    }
  }

  @Override
  public void showAddEmailDialog() {
    ShowAddEmailDialogCommand showAddEmailDialogCommand
        = new ShowAddEmailDialogCommand();
    mViewCommands.beforeApply(showAddEmailDialogCommand);

    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (INotificationView view : mViews) {
      view.showAddEmailDialog();
    }

    mViewCommands.afterApply(showAddEmailDialogCommand);
  }

  public class ShowAddEmailDialogCommand extends ViewCommand<INotificationView> {
    ShowAddEmailDialogCommand() {
      super("showAddEmailDialog", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(INotificationView mvpView) {
      mvpView.showAddEmailDialog();
    }
  }
}
