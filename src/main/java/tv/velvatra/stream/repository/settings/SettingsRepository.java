/*
 * Passes each settings request directly to the database provider, along with the caller's
 * callback, so the provider answers the caller itself.
 */
package tv.velvatra.stream.repository.settings;

import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;

public class SettingsRepository implements ISettingsRepository {

    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;

    /**
     * Neither provider is checked, so a null database provider fails only on the first request.
     */
    public SettingsRepository(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public void getBackgroundAvatarImg(ISettingsRepositoryCallback listener) {
        provider.getAvatarImg(listener);
    }

    @Override
    public void getUserNameAndRole(ISettingsRepositoryCallback listener) {
        provider.getUserNameAndRole(listener);
    }

}
