/*
 * A Dagger members injector for MapsPresenter. injectMembers takes an IMapsInteractor from the
 * provider and writes it into the presenter's package-private interactor field.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;

public final class MapsPresenter_MembersInjector implements MembersInjector<MapsPresenter> {
  private final Provider<IMapsInteractor> interactorProvider;

  public MapsPresenter_MembersInjector(Provider<IMapsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<MapsPresenter> create(Provider<IMapsInteractor> interactorProvider) {
    return new MapsPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(MapsPresenter instance) {
    // The provider is queried on each injection; whether that returns a new instance depends on
    // how the binding is scoped.
    injectInteractor(instance, interactorProvider.get());
  }

  public static void injectInteractor(MapsPresenter instance, IMapsInteractor interactor) {
    instance.interactor = interactor;
  }
}
