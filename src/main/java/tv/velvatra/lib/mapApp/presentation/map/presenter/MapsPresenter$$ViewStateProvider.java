/*
 * Gives the MVP library a new IMapsView$$State for MapsPresenter, which holds view commands and
 * delivers them to attached views.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.lib.mapApp.presentation.map.view.IMapsView$$State;

public class MapsPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new IMapsView$$State();
	}
}
