package tv.velvatra.lib.mapApp.interactors.settings;

/**
 * Each request answers through its own method on the callback passed in.
 */
public interface ISettingsInteractor {
    void getBackgroundAvatarImg(ISettingsInteractorCallback callback);

    void getUserNameAndRole(ISettingsInteractorCallback callback);
}
