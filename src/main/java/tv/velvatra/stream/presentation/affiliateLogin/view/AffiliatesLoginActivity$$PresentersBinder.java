/*
 * Binds the presenter into AffiliatesLoginActivity for Moxy: getPresenterFields returns one field
 * descriptor, whose providePresenter creates the presenter and whose bind assigns it to the
 * activity's presenter field.
 */
package tv.velvatra.stream.presentation.affiliateLogin.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.stream.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;

public class AffiliatesLoginActivity$$PresentersBinder extends PresenterBinder<AffiliatesLoginActivity> {

    /**
     * Store delegates presenters to field
     */
    @Override
    public List<PresenterField<AffiliatesLoginActivity>> getPresenterFields() {
        List<PresenterField<AffiliatesLoginActivity>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }

    /**
     * Bind data to presenter field delegate
     */
    public class presenterBinder extends PresenterField<AffiliatesLoginActivity> {
        public presenterBinder() {
            // Field name, LOCAL scope with no tag, and presenter class tell Moxy which field this
            // is, how to keep the presenter and what type it has.
            super("presenter", PresenterType.LOCAL, null, AffiliatesLoginPresenter.class);
        }

        @Override
        public void bind(AffiliatesLoginActivity target, MvpPresenter presenter) {
            target.presenter = (AffiliatesLoginPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AffiliatesLoginActivity delegated) {
            // Constructing the presenter also runs its Dagger injection, so the returned instance
            // already has its interactor.
            return new AffiliatesLoginPresenter();
        }
    }
}
