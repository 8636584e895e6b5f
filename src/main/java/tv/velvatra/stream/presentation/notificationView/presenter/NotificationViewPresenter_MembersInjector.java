/*
 * Fills the presenter's injected interactor field from a Provider. injectMembers asks the provider
 * for a value on every call. The static injectInteractor writes the package-private field
 * directly, so it has to sit in the presenter's package.
 */
package tv.velvatra.stream.presentation.notificationView.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.stream.business.notificationView.INotificationsInteractor;

public final class NotificationViewPresenter_MembersInjector
        implements MembersInjector<NotificationViewPresenter> {
  private final Provider<INotificationsInteractor> interactorProvider;

  public NotificationViewPresenter_MembersInjector(
          Provider<INotificationsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<NotificationViewPresenter> create(
          Provider<INotificationsInteractor> interactorProvider) {
    return new NotificationViewPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(NotificationViewPresenter instance) {
    injectInteractor(instance, interactorProvider.get());
  }

  public static void injectInteractor(
          NotificationViewPresenter instance, INotificationsInteractor interactor) {
    instance.interactor = interactor;
  }
}
