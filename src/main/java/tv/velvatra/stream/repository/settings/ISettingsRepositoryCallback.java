/*
 * Receives settings results: an avatar image URL and a user-name-and-role string.
 */
package tv.velvatra.stream.repository.settings;

public interface ISettingsRepositoryCallback {

    void onGetAvatarImg(String avatarImgUrl);

    void onGetUserNameAndRole(String userNameAndRole);
}
