/*
 * Forwards the settings screen's profile lookups to IDatabaseProvider, which answers the passed
 * callback. The prefs provider is stored but none of the shown methods use it.
 */
package tv.velvatra.lib.mapApp.interactors.settings;

import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

public class SettingsInteractor implements ISettingsInteractor{
    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;

    public SettingsInteractor(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public void getBackgroundAvatarImg(ISettingsInteractorCallback presenter) {
        // Maps to the provider's getAvatarImg; the "background" in this method's name has no
        // separate provider call.
        provider.getAvatarImg(presenter);
    }

    @Override
    public void getUserNameAndRole(ISettingsInteractorCallback presenter) {
        provider.getUserNameAndRole(presenter);
    }
}
