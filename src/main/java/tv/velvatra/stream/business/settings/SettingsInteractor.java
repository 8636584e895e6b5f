/*
 * Sits between a presenter and an ISettingsRepository. Each request method stores the caller's
 * callback in the single mCallback field. It then hands itself to the repository as that
 * repository's callback. Both on* methods forward the repository's strings to whichever callback
 * was stored last.
 */
package tv.velvatra.stream.business.settings;

import tv.velvatra.stream.repository.settings.ISettingsRepository;
import tv.velvatra.stream.repository.settings.ISettingsRepositoryCallback;

public class SettingsInteractor implements ISettingsInteractor, ISettingsRepositoryCallback {
    ISettingsRepository repository;
    /**
     * One field serves both requests, so a second request started before the first answers sends
     * both results to the newer callback.
     */
    private ISettingsInteractorCallback mCallback;

    public SettingsInteractor(ISettingsRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getBackgroundAvatarImg(ISettingsInteractorCallback callback) {
        this.mCallback = callback;
        this.repository.getBackgroundAvatarImg(this);
    }

    @Override
    public void getUserNameAndRole(ISettingsInteractorCallback callback) {
        this.mCallback = callback;
        this.repository.getUserNameAndRole(this);
    }

    @Override
    public void onGetUserNameAndRole(String userNameAndRole) {
        this.mCallback.onGetUserNameAndRole(userNameAndRole);
    }

    @Override
    public void onGetAvatarImg(String imgUrl) {
        this.mCallback.onGetAvatarImg(imgUrl);
    }
}
