/*
 * Links the notification screen with the notifications interactor. The constructor creates the
 * notifications DI component on App and injects the interactor; onDestroy clears that component,
 * so it lives as long as the presenter. Loading passes this presenter as the callback, and each
 * notification reported is forwarded to the view state one at a time. A tapped notification is
 * first marked read, then either triggers the payment prompt or returns its event id to the map
 * screen.
 */
package tv.velvatra.stream.presentation.notificationView.presenter;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import javax.inject.Inject;

import tv.velvatra.stream.App;
import tv.velvatra.stream.business.databaseTypes.ReportersNotification;
import tv.velvatra.stream.business.notificationView.INotificationsInteractor;
import tv.velvatra.stream.business.notificationView.INotificationsInteractorCallback;
import tv.velvatra.stream.di.notificationView.NotificationsModule;
import tv.velvatra.stream.presentation.notificationView.view.INotificationView;

@InjectViewState
public class NotificationViewPresenter extends MvpPresenter<INotificationView> implements INotificationViewPresenter, INotificationsInteractorCallback {

  private static final String PAYMENT = "payment_request";

  @Inject
  INotificationsInteractor interactor;

  public NotificationViewPresenter()
  {
    App.get()
        .addNotificationsComponent(new NotificationsModule())
        .inject(this);
  }

  @Override
  public void getNotifications() {
    interactor.getNotifications(this);
  }

  @Override
  public void onNotificationClick(ReportersNotification notification) {
    interactor.setNotificationRead(notification.getId());

    // matches reads PAYMENT as a regular expression; since it holds no special characters, only
    // that exact string matches.
    if(notification.getType().matches(PAYMENT))
      getViewState().showAddEmailDialog();
    else
      getViewState().moveToMapsActivity(notification.getEventId());
  }

  @Override
  public void closeActivityWithNoResult() {
    getViewState().moveToMapsActivity(null);
  }

  @Override
  public void onGetNotificationsSuccess(ReportersNotification notification) {
    getViewState().onGetNotificationsSuccess(notification);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    App.get().clearNotificationsComponent();
  }
}
