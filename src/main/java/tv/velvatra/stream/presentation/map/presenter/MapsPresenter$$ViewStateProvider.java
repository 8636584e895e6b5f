/*
 * Gives Moxy the view state for MapsPresenter, creating a new IMapsView$$State on each call. That
 * object records commands sent to the map view.
 */
package tv.velvatra.stream.presentation.map.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.stream.presentation.map.view.IMapsView$$State;

public class MapsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IMapsView$$State();
    }
}
