/*
 * Dagger implementation of AppComponent. The Builder requires an AppModule, and the constructor
 * then wraps AppModule's database and prefs factories in DoubleCheck providers that live as long
 * as this component. Each add method creates a new inner subcomponent. That subcomponent builds
 * its own memoised repository and interactor providers from its feature module and the shared
 * outer providers, and its inject method writes the interactor into the matching presenter. The
 * code needs the order build, then add a subcomponent, then inject.
 */
package tv.velvatra.stream.di.application;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.stream.business.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.stream.business.map.IMapsInteractor;
import tv.velvatra.stream.business.notificationView.INotificationsInteractor;
import tv.velvatra.stream.business.settings.ISettingsInteractor;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginComponent;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginModule;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginModule_ProvideInteractorFactory;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginModule_ProvideRepositoryFactory;
import tv.velvatra.stream.di.map.MapComponent;
import tv.velvatra.stream.di.map.MapModule;
import tv.velvatra.stream.di.map.MapModule_ProvideInteractorFactory;
import tv.velvatra.stream.di.map.MapModule_ProvideRepositoryFactory;
import tv.velvatra.stream.di.notificationView.NotificationsComponent;
import tv.velvatra.stream.di.notificationView.NotificationsModule;
import tv.velvatra.stream.di.notificationView.NotificationsModule_ProvideInteractorFactory;
import tv.velvatra.stream.di.notificationView.NotificationsModule_ProvideRepositoryFactory;
import tv.velvatra.stream.di.settings.SettingComponent;
import tv.velvatra.stream.di.settings.SettingModule;
import tv.velvatra.stream.di.settings.SettingModule_ProvideInteractorFactory;
import tv.velvatra.stream.di.settings.SettingModule_ProvideRepositoryFactory;
import tv.velvatra.stream.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;
import tv.velvatra.stream.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter_MembersInjector;
import tv.velvatra.stream.presentation.map.presenter.MapsPresenter;
import tv.velvatra.stream.presentation.map.presenter.MapsPresenter_MembersInjector;
import tv.velvatra.stream.presentation.notificationView.presenter.NotificationViewPresenter;
import tv.velvatra.stream.presentation.notificationView.presenter.NotificationViewPresenter_MembersInjector;
import tv.velvatra.stream.presentation.settings.presenter.SettingsPresenter;
import tv.velvatra.stream.presentation.settings.presenter.SettingsPresenter_MembersInjector;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepository;
import tv.velvatra.stream.repository.map.IMapsRepository;
import tv.velvatra.stream.repository.notificationView.INotificationsRepository;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;
import tv.velvatra.stream.repository.settings.ISettingsRepository;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Wrapped in DoubleCheck, so the first get creates the database provider and every later get,
   * from any subcomponent, returns that same object.
   */
  private Provider<IDatabaseProvider> provideDatabaseProvider;

  /**
   * Memoised the same way, so all four feature repositories that take prefs see one
   * IPrefsProvider.
   */
  private Provider<IPrefsProvider> providePrefsProvider;

  /**
   * Reached only through Builder.build, which has already made sure appModule is set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs from the constructor, before any add method can be called, so every subcomponent finds
   * these two fields already assigned when it reads them.
   */
  private void initialize(final Builder builder) {
    this.provideDatabaseProvider =
        DoubleCheck.provider(AppModule_ProvideDatabaseFactory.create(builder.appModule));
    this.providePrefsProvider =
        DoubleCheck.provider(AppModule_ProvidePrefsFactory.create(builder.appModule));
  }

  /**
   * Each call builds a new MapComponentImpl, so its repository and interactor are separate from
   * those of earlier map components, while the database and prefs objects stay shared.
   */
  @Override
  public MapComponent addMapComponent(MapModule pageModule) {
    return new MapComponentImpl(pageModule);
  }

  @Override
  public AffiliatesLoginComponent addAffiliatesLoginComponent(AffiliatesLoginModule pageModule) {
    return new AffiliatesLoginComponentImpl(pageModule);
  }

  @Override
  public SettingComponent addSettingComponent(SettingModule pageModule) {
    return new SettingComponentImpl(pageModule);
  }

  @Override
  public NotificationsComponent addNotificationsComponent(NotificationsModule pageModule) {
    return new NotificationsComponentImpl(pageModule);
  }

  /**
   * AppModule is the only input and has no default, so appModule must be called before build.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // For example, builder().build() with no appModule call throws IllegalStateException with
      // AppModule's canonical name followed by " must be set".
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected here with a NullPointerException, so the check in build only catches a
      // call that never happened.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Inner, not static, so its initialize can read the outer provideDatabaseProvider and
   * providePrefsProvider fields.
   */
  private final class MapComponentImpl implements MapComponent {
    private final MapModule mapModule;

    private Provider<IMapsRepository> provideRepositoryProvider;

    private Provider<IMapsInteractor> provideInteractorProvider;

    private MapComponentImpl(MapModule mapModule) {
      this.mapModule = Preconditions.checkNotNull(mapModule);
      initialize();
    }

    private void initialize() {
      // Must be assigned before the interactor provider: the interactor factory captures the
      // provideRepositoryProvider reference when create runs, and would capture null if the two
      // steps were swapped.
      this.provideRepositoryProvider =
          DoubleCheck.provider(
              MapModule_ProvideRepositoryFactory.create(
                  mapModule, provideDatabaseProvider, providePrefsProvider));
      // Memoised separately, and its first get is what triggers the repository's first get.
      this.provideInteractorProvider =
          DoubleCheck.provider(
              MapModule_ProvideInteractorFactory.create(mapModule, provideRepositoryProvider));
    }

    @Override
    public void inject(MapsPresenter presenter) {
      injectMapsPresenter(presenter);
    }

    /**
     * Every presenter injected through this component instance gets the same interactor, which is
     * built on first use.
     */
    private MapsPresenter injectMapsPresenter(MapsPresenter instance) {
      MapsPresenter_MembersInjector.injectInteractor(instance, provideInteractorProvider.get());
      return instance;
    }
  }

  /**
   * Follows the same build order as MapComponentImpl: repository provider first, then the
   * interactor provider that depends on it.
   */
  private final class AffiliatesLoginComponentImpl implements AffiliatesLoginComponent {
    private final AffiliatesLoginModule affiliatesLoginModule;

    private Provider<IAffiliateLoginRepository> provideRepositoryProvider;

    private Provider<IAffiliateLoginInteractor> provideInteractorProvider;

    private AffiliatesLoginComponentImpl(AffiliatesLoginModule affiliatesLoginModule) {
      this.affiliatesLoginModule = Preconditions.checkNotNull(affiliatesLoginModule);
      initialize();
    }

    private void initialize() {
      this.provideRepositoryProvider =
          DoubleCheck.provider(
              AffiliatesLoginModule_ProvideRepositoryFactory.create(
                  affiliatesLoginModule, provideDatabaseProvider, providePrefsProvider));
      this.provideInteractorProvider =
          DoubleCheck.provider(
              AffiliatesLoginModule_ProvideInteractorFactory.create(
                  affiliatesLoginModule, provideRepositoryProvider));
    }

    @Override
    public void inject(AffiliatesLoginPresenter presenter) {
      injectAffiliatesLoginPresenter(presenter);
    }

    private AffiliatesLoginPresenter injectAffiliatesLoginPresenter(
        AffiliatesLoginPresenter instance) {
      // The first inject call builds the repository, pulling the database and prefs objects, and
      // then the interactor. Later injects reuse both.
      AffiliatesLoginPresenter_MembersInjector.injectInteractor(
          instance, provideInteractorProvider.get());
      return instance;
    }
  }

  /**
   * Its repository is built from both shared providers, like the map and affiliate login
   * repositories.
   */
  private final class SettingComponentImpl implements SettingComponent {
    private final SettingModule settingModule;

    private Provider<ISettingsRepository> provideRepositoryProvider;

    private Provider<ISettingsInteractor> provideInteractorProvider;

    private SettingComponentImpl(SettingModule settingModule) {
      this.settingModule = Preconditions.checkNotNull(settingModule);
      initialize();
    }

    private void initialize() {
      this.provideRepositoryProvider =
          DoubleCheck.provider(
              SettingModule_ProvideRepositoryFactory.create(
                  settingModule, provideDatabaseProvider, providePrefsProvider));
      this.provideInteractorProvider =
          DoubleCheck.provider(
              SettingModule_ProvideInteractorFactory.create(
                  settingModule, provideRepositoryProvider));
    }

    @Override
    public void inject(SettingsPresenter presenter) {
      injectSettingsPresenter(presenter);
    }

    private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
      // Two SettingsPresenter instances injected through one SettingComponent receive the same
      // interactor. Two components give two interactors.
      SettingsPresenter_MembersInjector.injectInteractor(instance, provideInteractorProvider.get());
      return instance;
    }
  }

  private final class NotificationsComponentImpl implements NotificationsComponent {
    private final NotificationsModule notificationsModule;

    private Provider<INotificationsRepository> provideRepositoryProvider;

    private Provider<INotificationsInteractor> provideInteractorProvider;

    private NotificationsComponentImpl(NotificationsModule notificationsModule) {
      this.notificationsModule = Preconditions.checkNotNull(notificationsModule);
      initialize();
    }

    private void initialize() {
      // Unlike the other three subcomponents, the notifications repository is given only the
      // database provider and no prefs provider.
      this.provideRepositoryProvider =
          DoubleCheck.provider(
              NotificationsModule_ProvideRepositoryFactory.create(
                  notificationsModule, provideDatabaseProvider));
      // Created after the repository provider so that the reference it captures is already
      // assigned.
      this.provideInteractorProvider =
          DoubleCheck.provider(
              NotificationsModule_ProvideInteractorFactory.create(
                  notificationsModule, provideRepositoryProvider));
    }

    @Override
    public void inject(NotificationViewPresenter presenter) {
      injectNotificationViewPresenter(presenter);
    }

    private NotificationViewPresenter injectNotificationViewPresenter(
        NotificationViewPresenter instance) {
      // Calling get on the memoised provider means each NotificationViewPresenter injected by this
      // component shares one interactor instance.
      NotificationViewPresenter_MembersInjector.injectInteractor(
          instance, provideInteractorProvider.get());
      return instance;
    }
  }
}
