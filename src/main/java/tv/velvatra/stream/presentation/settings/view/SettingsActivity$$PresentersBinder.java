/*
 * Tells Moxy how to create the settings presenter and how to put it into the activity's presenter
 * field.
 */
package tv.velvatra.stream.presentation.settings.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.stream.presentation.settings.presenter.SettingsPresenter;

public class SettingsActivity$$PresentersBinder extends PresenterBinder<SettingsActivity> {

    public class presenterBinder extends PresenterField<SettingsActivity> {
        public presenterBinder() {
            // The field name, the LOCAL type and the null tag identify the presenter, and LOCAL
            // ties it to this activity instead of sharing it across screens.
            super("presenter", PresenterType.LOCAL, null, SettingsPresenter.class);
        }

        @Override
        public void bind(SettingsActivity target, MvpPresenter presenter) {
            // Writes the field directly, so SettingsActivity.presenter must stay non-private and
            // keep the SettingsPresenter type.
            target.presenter = (SettingsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SettingsActivity delegated) {
            // Called only when Moxy has no stored presenter for this field, and each new presenter
            // runs its own Dagger injection in its constructor.
            return new SettingsPresenter();
        }
    }

    @Override
    public List<PresenterField<SettingsActivity>> getPresenterFields() {
        List<PresenterField<SettingsActivity>> GeneratedPresenterBinders = new ArrayList<>();
        GeneratedPresenterBinders.add(new presenterBinder());
        return GeneratedPresenterBinders;
    }
}
