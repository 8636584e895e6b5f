/*
 * Dagger members injector for MapsPresenter. On each injectMembers call it takes the interactor
 * from its provider and writes it into the presenter's interactor field. A direct assignment works
 * because that field is package-private and this class is in the same package.
 */
package tv.velvatra.stream.presentation.map.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.velvatra.stream.business.map.IMapsInteractor;

public final class MapsPresenter_MembersInjector
    implements MembersInjector<MapsPresenter> {
  private final Provider<IMapsInteractor> interactorProvider;

  public MapsPresenter_MembersInjector(Provider<IMapsInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<MapsPresenter> create(
      Provider<IMapsInteractor> interactorProvider) {
    return new MapsPresenter_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(MapsPresenter instance) {
    injectInteractor(instance, interactorProvider.get());
  }

  public static void injectInteractor(MapsPresenter instance, IMapsInteractor interactor) {
    instance.interactor = interactor;
  }
}
