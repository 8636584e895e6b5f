/*
 * Supplies the view state for the settings presenter, so commands sent through getViewState() are
 * recorded in an ISettingsView$$State instance.
 */
package tv.velvatra.lib.mapApp.presentation.settings.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.lib.mapApp.presentation.settings.view.ISettingsView$$State;

public class SettingsPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new ISettingsView$$State();
  }
}
