/*
 * Fills a settings presenter's interactor field from a Dagger provider whenever injectMembers is
 * called.
 */
package tv.velvatra.stream.presentation.settings.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.stream.business.settings.ISettingsInteractor;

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
    // Asks the provider for an instance on each injection, so what each presenter receives depends
    // on that provider's scope.
    injectInteractor(instance, interactorProvider.get());
  }

  /**
   * Assigns the field directly, so interactor must stay non-private and in this package.
   */
  public static void injectInteractor(SettingsPresenter instance, ISettingsInteractor interactor) {
    instance.interactor = interactor;
  }
}
