package tv.velvatra.lib.mapApp.di.settings;

import dagger.Subcomponent;

import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;

@Subcomponent(modules = SettingModule.class)
@SettingScope
public interface SettingComponent {

    void inject(SettingsPresenter presenter);

}
