/*
 * Dagger members injector that assigns the settings interactor to SettingsPresenter's
 * package-visible field, taking a value from the provider on each injectMembers call.
 */
package tv.velvatra.lib.mapApp.presentation.settings.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;

public final class SettingsPresenter_MembersInjector implements MembersInjector<SettingsPresenter> {
  private final Provider<ISettingsInteractor> interactorProvider;

  public SettingsPresenter_MembersInjector(Provider<ISettingsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<SettingsPresenter> create(
      Provider<ISettingsInteractor> interactorProvider) {
    return new SettingsPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(SettingsPresenter instance) {
    injectInteractor(instance, interactorProvider.get());
  }

  /**
   * Static, so a component can inject directly without an injector instance. It writes the field
   * as given, with no null check.
   */
  public static void injectInteractor(SettingsPresenter instance, ISettingsInteractor interactor) {
    instance.interactor = interactor;
  }
}
