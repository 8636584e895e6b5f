/*
 * Actions the settings screen asks its presenter to perform.
 */
package tv.velvatra.lib.mapApp.presentation.settings.presenter;

public interface ISettingsPresenter {

    void getBackgroundAvatarImg();

    void getUserNameAndRole();

    void showRemoveDialog();

}
