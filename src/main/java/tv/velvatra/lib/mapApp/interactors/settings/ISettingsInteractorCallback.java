package tv.velvatra.lib.mapApp.interactors.settings;

public interface ISettingsInteractorCallback {
    void onGetAvatarImg(String imgUrl);

    void onGetUserNameAndRole(String userNameAndRole);
}
