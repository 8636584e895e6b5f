/*
 * Dagger members injector for PrefsProvider: each injectMembers call takes a fresh Context from
 * the provider and assigns it to mContext. It touches only that field, so the preferences handle
 * opened in the constructor stays as it was.
 */
package tv.velvatra.stream.repository.providers;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrefsProvider_MembersInjector implements MembersInjector<PrefsProvider> {

    private final Provider<Context> mContextProvider;

    public PrefsProvider_MembersInjector(Provider<Context> mContextProvider) {
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<PrefsProvider> create(Provider<Context> mContextProvider) {
        return new PrefsProvider_MembersInjector(mContextProvider);
    }

    @Override
    public void injectMembers(PrefsProvider instance) {
        injectMContext(instance, mContextProvider.get());
    }

    public static void injectMContext(PrefsProvider instance, Context mContext) {
        instance.mContext = mContext;
    }
}
