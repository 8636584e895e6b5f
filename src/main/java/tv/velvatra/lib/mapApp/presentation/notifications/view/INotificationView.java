/*
 * Callbacks the notification presenter sends to its screen; the annotation gives each of them
 * one-time delivery, so none is replayed after it has reached a view.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.ReportersNotification;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface INotificationView extends MvpView
{
    void moveToMapsActivity(String eventId);
    void showAddEmailDialog();
    void onGetNotificationsSuccess(ReportersNotification reportersNotification);
}
