/*
 * Supplies the view state object that Moxy uses for AffiliatesLoginPresenter. Each call creates a
 * new IAffiliatesLoginView$$State.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.lib.mapApp.presentation.affiliateLogin.view.IAffiliatesLoginView$$State;

public class AffiliatesLoginPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IAffiliatesLoginView$$State();
    }
}
