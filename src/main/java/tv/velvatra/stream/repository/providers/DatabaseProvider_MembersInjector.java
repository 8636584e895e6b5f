/*
 * Supplies DatabaseProvider's context field from a Provider once the object exists. create and the
 * constructor only store the provider. injectMembers takes one Context from it and assigns it
 * through injectMContext, replacing the value the constructor set.
 */
package tv.velvatra.stream.repository.providers;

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
    // get is called on every injection, so the Provider decides whether the same Context is
    // reused.
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(DatabaseProvider instance, Context mContext) {
    // Writes the package-private field directly, which is possible because both classes share this
    // package.
    instance.mContext = mContext;
  }
}
