/*
 * Declares the settings requests a view can pass to its presenter.
 */
package tv.velvatra.stream.presentation.settings.presenter;

public interface ISettingsPresenter {

    void getBackgroundAvatarImg();

    void getUserNameAndRole();

    void showRemoveDialog();
}
