/*
 * Asks for the user's name-and-role text and avatar image URL through callbacks.
 */
package tv.velvatra.stream.business.settings;

public interface ISettingsInteractor {
    void getUserNameAndRole(ISettingsInteractorCallback callback);

    void getBackgroundAvatarImg(ISettingsInteractorCallback callback);
}
