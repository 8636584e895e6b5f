/*
 * Settings requests whose results come back through a callback, not return values.
 */
package tv.velvatra.stream.repository.settings;

public interface ISettingsRepository {

    void getBackgroundAvatarImg(ISettingsRepositoryCallback listener);

    void getUserNameAndRole(ISettingsRepositoryCallback listener);

}
