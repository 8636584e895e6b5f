/*
 * Commands the presenter sends to the notification screen; the strategy set on the interface
 * applies to every method, so each call is delivered once rather than replayed on reattach.
 */
package tv.velvatra.stream.presentation.notificationView.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import tv.velvatra.stream.business.databaseTypes.ReportersNotification;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface INotificationView extends MvpView {
    void onGetNotificationsSuccess(ReportersNotification notification);
    void moveToMapsActivity(String eventId);
    void showAddEmailDialog();
}
