/*
 * Dagger members injector for DatabaseProvider: injectMembers takes a Context from the Provider on
 * each call and assigns it through injectMContext to the package-visible mContext field, replacing
 * the Context the constructor stored.
 */
package tv.velvatra.lib.mapApp.provider;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatabaseProvider_MembersInjector implements MembersInjector<DatabaseProvider> {
  private final Provider<Context> mContextProvider;

  public DatabaseProvider_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<DatabaseProvider> create(Provider<Context> mContextProvider) {
    return new DatabaseProvider_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(DatabaseProvider instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(DatabaseProvider instance, Context mContext) {
    instance.mContext = mContext;
  }
}
