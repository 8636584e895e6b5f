/*
 * Gives Moxy the view-state object for the settings presenter, so the presenter's view calls go
 * through its command queue.
 */
package tv.velvatra.stream.presentation.settings.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.stream.presentation.settings.view.ISettingsView$$State;

public class SettingsPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ISettingsView$$State();
    }
}
