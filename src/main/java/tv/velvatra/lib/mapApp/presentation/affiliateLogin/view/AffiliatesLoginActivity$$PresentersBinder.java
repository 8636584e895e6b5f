/*
 * Moxy presenter binder for AffiliatesLoginActivity: it declares one presenter field, injects the
 * presenter into the activity's presenter field and says how to build a fresh
 * AffiliatesLoginPresenter when one is needed.
 */
package tv.velvatra.lib.mapApp.presentation.affiliateLogin.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;

public class AffiliatesLoginActivity$$PresentersBinder extends PresenterBinder<AffiliatesLoginActivity> {
    @Override
    public List<PresenterField<AffiliatesLoginActivity>> getPresenterFields() {
        // The list has exactly one entry, matching the single @InjectPresenter field in the
        // activity.
        List<PresenterField<AffiliatesLoginActivity>> presenters = new ArrayList<>(1);

        presenterBinder presenterField = new presenterBinder();
        presenters.add(presenterField);

        return presenters;
    }


    public class presenterBinder extends PresenterField<AffiliatesLoginActivity> {

        public presenterBinder() {
            // The field name is "presenter", the type is LOCAL (scoped to this view rather than
            // global) and the tag is null, so Moxy uses its default tag.
            super("presenter", PresenterType.LOCAL, null, AffiliatesLoginPresenter.class);
        }

        @Override
        public void bind(AffiliatesLoginActivity target, MvpPresenter presenter) {
            // The cast is needed because Moxy hands over a raw MvpPresenter, and this must run
            // before the activity first uses the field.
            target.presenter = (AffiliatesLoginPresenter) presenter;

        }

        @Override
        public MvpPresenter<?> providePresenter(AffiliatesLoginActivity delegated) {
            // This is called only when no existing presenter is found for this view.
            return new AffiliatesLoginPresenter();

        }


    }
}
