/*
 * Supplies a fresh INotificationView$$State, the object that queues the commands the presenter
 * sends to its notification view and forwards them.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.lib.mapApp.presentation.notifications.view.INotificationView$$State;

public class NotificationViewPresenter$$ViewStateProvider extends ViewStateProvider
{
    @Override
    public MvpViewState<? extends MvpView> getViewState()
    {
        return new INotificationView$$State();
    }
}
