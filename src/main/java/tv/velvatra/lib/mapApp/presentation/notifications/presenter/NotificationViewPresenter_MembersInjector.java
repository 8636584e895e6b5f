/*
 * Writes the notifications interactor into a NotificationViewPresenter: injectMembers takes one
 * from the provider and passes it to injectInteractor, which assigns the presenter's
 * package-visible field directly. The static injectInteractor lets a component set the field
 * without building an injector instance.
 */
package tv.velvatra.lib.mapApp.presentation.notifications.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractor;

public final class NotificationViewPresenter_MembersInjector implements MembersInjector<NotificationViewPresenter> {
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
