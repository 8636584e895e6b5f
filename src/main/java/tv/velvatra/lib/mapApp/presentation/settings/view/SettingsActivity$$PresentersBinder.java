/*
 * Tells Moxy how to create and attach the activity's presenter: one local SettingsPresenter, built
 * with its no-argument constructor and assigned to SettingsActivity.presenter.
 */
package tv.velvatra.lib.mapApp.presentation.settings.view;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;

public class SettingsActivity$$PresentersBinder extends PresenterBinder<SettingsActivity> {
  public class presenterBinder extends PresenterField<SettingsActivity> {
    public presenterBinder() {
      // Passes the field name, local scope, no tag and the presenter class. A local presenter is
      // tied to this activity rather than shared globally.
      super("presenter", PresenterType.LOCAL, null, SettingsPresenter.class);
    }

    @Override
    public void bind(SettingsActivity target, MvpPresenter presenter) {
      // The cast is needed because bind receives the raw presenter type.
      target.presenter = (SettingsPresenter)presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(SettingsActivity target) {
      return new SettingsPresenter();
    }
  }

  @Override
  public List<PresenterField<SettingsActivity>> getPresenterFields() {
    List<PresenterField<SettingsActivity>> presenters = new ArrayList<>();
    presenters.add(new presenterBinder());
    return presenters;
  }
}
