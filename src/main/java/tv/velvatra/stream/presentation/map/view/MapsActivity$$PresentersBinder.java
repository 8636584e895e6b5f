/*
 * Connects MapsActivity to its presenter for the MVP library. getPresenterFields returns one field
 * descriptor. Its providePresenter creates a new MapsPresenter, and its bind casts the presenter
 * the library supplies and stores it in the activity's presenter field.
 */
package tv.velvatra.stream.presentation.map.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.stream.presentation.map.presenter.MapsPresenter;

public class MapsActivity$$PresentersBinder extends PresenterBinder<MapsActivity> {
    @Override
    public List<PresenterField<MapsActivity>> getPresenterFields() {
        List<PresenterField<MapsActivity>> presenters = new ArrayList<>();
        presenters.add(new presenterBinder());
        return presenters;
    }

    public class presenterBinder extends PresenterField<MapsActivity> {
        public presenterBinder() {
            // Names the target field "presenter", gives it LOCAL scope with a null tag, and
            // declares MapsPresenter as its type.
            super("presenter", PresenterType.LOCAL, null, MapsPresenter.class);
        }

        @Override
        public void bind(MapsActivity target, MvpPresenter presenter) {
            target.presenter = (MapsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MapsActivity delegateView) {
            return new MapsPresenter();
        }
    }
}
