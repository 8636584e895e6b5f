/*
 * Receives the results of both ISettingsInteractor requests as plain strings.
 */
package tv.velvatra.stream.business.settings;

public interface ISettingsInteractorCallback {
    public void onGetUserNameAndRole(String userNameAndRole);

    public void onGetAvatarImg(String imgUrl);
}
