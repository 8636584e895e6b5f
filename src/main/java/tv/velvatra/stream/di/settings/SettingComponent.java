/*
 * Dagger subcomponent under SettingScope that injects SettingModule's bindings into a
 * SettingsPresenter.
 */
package tv.velvatra.stream.di.settings;

import dagger.Subcomponent;

import tv.velvatra.stream.presentation.settings.presenter.SettingsPresenter;

@Subcomponent(modules = {
        SettingModule.class
})
@SettingScope
public interface SettingComponent {

    void inject(SettingsPresenter settingsPresenter);
}
