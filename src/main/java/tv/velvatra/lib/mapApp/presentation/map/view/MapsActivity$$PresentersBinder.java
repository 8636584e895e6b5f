/*
 * Lets the MVP library create the activity's presenter and hand it back. getPresenterFields
 * returns a single field descriptor. That descriptor builds a new MapsPresenter in
 * providePresenter, and bind then stores whatever instance the library passes into
 * MapsActivity.presenter.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;

public class MapsActivity$$PresentersBinder extends PresenterBinder<MapsActivity> {
    @Override
    public List<PresenterField<MapsActivity>> getPresenterFields() {
        List<PresenterField<MapsActivity>> list = new ArrayList<>();
        list.add(new presenterBinder());
        return list;
    }

    public class presenterBinder extends PresenterField<MapsActivity> {
        public presenterBinder() {
            // Registers the descriptor under the name "presenter" with LOCAL type and the
            // MapsPresenter class. The third argument is passed as null.
            super("presenter", PresenterType.LOCAL, null, MapsPresenter.class);
        }

        @Override
        public void bind(MapsActivity target, MvpPresenter presenter) {
            target.presenter = (MapsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MapsActivity target) {
            return new MapsPresenter();
        }
    }
}
