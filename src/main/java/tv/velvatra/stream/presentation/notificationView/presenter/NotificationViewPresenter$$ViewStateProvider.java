/*
 * Gives NotificationViewPresenter a new INotificationView$$State as its view state, through which
 * its commands to the view are queued and delivered.
 */
package tv.velvatra.stream.presentation.notificationView.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.stream.presentation.notificationView.view.INotificationView$$State;

public class NotificationViewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new INotificationView$$State();
    }
}
