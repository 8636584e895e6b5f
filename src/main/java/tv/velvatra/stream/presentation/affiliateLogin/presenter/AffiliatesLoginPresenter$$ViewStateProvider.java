/*
 * Supplies the presenter's view state: Moxy calls getViewState() here to build the
 * IAffiliatesLoginView$$State that the presenter's getViewState() returns and sends view calls
 * through.
 */
package tv.velvatra.stream.presentation.affiliateLogin.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import tv.velvatra.stream.presentation.affiliateLogin.view.IAffiliatesLoginView$$State;

public class AffiliatesLoginPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new IAffiliatesLoginView$$State();
    }
}
