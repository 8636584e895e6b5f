/*
 * Implements AppComponent. The Builder requires an AppModule, and initialize wraps that module's
 * database and preferences factories in DoubleCheck, so each object is built lazily and only once
 * per component. Each add method returns a new inner subcomponent that builds its own
 * DoubleCheck-wrapped interactor provider from its module and the parent's shared providers. Its
 * inject method then sets the presenter's interactor through the matching MembersInjector.
 * Presenters injected through one subcomponent share an interactor, while another add call yields
 * a fresh one.
 */
package tv.velvatra.lib.mapApp.di.application;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.velvatra.lib.mapApp.di.affiliateLogin.AffiliatesLoginComponent;
import tv.velvatra.lib.mapApp.di.affiliateLogin.AffiliatesLoginModule;
import tv.velvatra.lib.mapApp.di.affiliateLogin.AffiliatesLoginModule_ProvideInteractorFactory;
import tv.velvatra.lib.mapApp.di.map.MapComponent;
import tv.velvatra.lib.mapApp.di.map.MapModule;
import tv.velvatra.lib.mapApp.di.map.MapModule_ProvideInteractorFactory;
import tv.velvatra.lib.mapApp.di.notification.NotificationsComponent;
import tv.velvatra.lib.mapApp.di.notification.NotificationsModule;
import tv.velvatra.lib.mapApp.di.notification.NotificationsModule_ProvideRepositoryFactory;
import tv.velvatra.lib.mapApp.di.settings.SettingComponent;
import tv.velvatra.lib.mapApp.di.settings.SettingModule;
import tv.velvatra.lib.mapApp.di.settings.SettingModule_ProvideInteractorFactory;
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractor;
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractor;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter_MembersInjector;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter_MembersInjector;
import tv.velvatra.lib.mapApp.presentation.notifications.presenter.NotificationViewPresenter;
import tv.velvatra.lib.mapApp.presentation.notifications.presenter.NotificationViewPresenter_MembersInjector;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter_MembersInjector;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Shared by every subcomponent created from this instance; the first get from any feature
   * creates the object, and later gets return the cached one.
   */
  private Provider<IDatabaseProvider> provideDatabaseProvider;

  private Provider<IPrefsProvider> providePrefsProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only builds the caching providers; neither module method runs until the first get.
   */
  private void initialize(final Builder builder) {
    this.provideDatabaseProvider =
        DoubleCheck.provider(AppModule_ProvideDatabaseFactory.create(builder.appModule));
    this.providePrefsProvider =
        DoubleCheck.provider(AppModule_ProvidePrefsFactory.create(builder.appModule));
  }

  /**
   * Each call builds a new subcomponent with its own interactor cache, so interactors are not
   * reused across calls.
   */
  @Override
  public MapComponent addMapComponent(MapModule module) {
    return new MapComponentImpl(module);
  }

  @Override
  public AffiliatesLoginComponent addAffiliatesLoginComponent(AffiliatesLoginModule module) {
    return new AffiliatesLoginComponentImpl(module);
  }

  @Override
  public SettingComponent addSettingComponent(SettingModule module) {
    return new SettingComponentImpl(module);
  }

  @Override
  public NotificationsComponent addNotificationsComponent(NotificationsModule notificationsModule) {
    return new NotificationsComponentImpl(notificationsModule);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Fails fast when appModule was never set, because both application factories need the module
     * instance.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException, so build's check only catches a module that
     * was never set.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }

  /**
   * Inner, non-static class so its initialize can read the parent's provideDatabaseProvider and
   * providePrefsProvider fields.
   */
  private final class MapComponentImpl implements MapComponent {
    private final MapModule mapModule;

    private Provider<IMapsInteractor> provideInteractorProvider;

    private MapComponentImpl(MapModule mapModule) {
      this.mapModule = Preconditions.checkNotNull(mapModule);
      initialize();
    }

    /**
     * Nothing is built yet. The interactor is created on the first inject and reused by later
     * injections through this subcomponent.
     */
    private void initialize() {
      this.provideInteractorProvider =
          DoubleCheck.provider(
              MapModule_ProvideInteractorFactory.create(
                  mapModule, provideDatabaseProvider, providePrefsProvider));
    }

    @Override
    public void inject(MapsPresenter presenter) {
      injectMapsPresenter(presenter);
    }

    /**
     * Sets the interactor field and returns the same presenter; inject ignores the return value.
     */
    private MapsPresenter injectMapsPresenter(MapsPresenter instance) {
      MapsPresenter_MembersInjector.injectInteractor(instance, provideInteractorProvider.get());
      return instance;
    }
  }

  /**
   * Same pattern as MapComponentImpl, but the interactor comes from AffiliatesLoginModule.
   */
  private final class AffiliatesLoginComponentImpl implements AffiliatesLoginComponent {
    private final AffiliatesLoginModule affiliatesLoginModule;

    private Provider<IAffiliateLoginInteractor> provideInteractorProvider;

    private AffiliatesLoginComponentImpl(AffiliatesLoginModule affiliatesLoginModule) {
      this.affiliatesLoginModule = Preconditions.checkNotNull(affiliatesLoginModule);
      initialize();
    }

    /**
     * The DoubleCheck wrapper provides the AffiliatesLoginScope guarantee of one interactor per
     * subcomponent instance.
     */
    private void initialize() {
      this.provideInteractorProvider =
          DoubleCheck.provider(
              AffiliatesLoginModule_ProvideInteractorFactory.create(
                  affiliatesLoginModule, provideDatabaseProvider, providePrefsProvider));
    }

    @Override
    public void inject(AffiliatesLoginPresenter presenter) {
      injectAffiliatesLoginPresenter(presenter);
    }

    private AffiliatesLoginPresenter injectAffiliatesLoginPresenter(AffiliatesLoginPresenter instance) {
      AffiliatesLoginPresenter_MembersInjector.injectInteractor(instance, provideInteractorProvider.get());
      return instance;
    }
  }

  /**
   * Same pattern as MapComponentImpl, but the interactor comes from SettingModule and is injected
   * into SettingsPresenter.
   */
  private final class SettingComponentImpl implements SettingComponent {
    private final SettingModule settingModule;

    private Provider<ISettingsInteractor> provideInteractorProvider;

    private SettingComponentImpl(SettingModule settingModule) {
      this.settingModule = Preconditions.checkNotNull(settingModule);
      initialize();
    }

    private void initialize() {
      this.provideInteractorProvider =
          DoubleCheck.provider(
              SettingModule_ProvideInteractorFactory.create(
                  settingModule, provideDatabaseProvider, providePrefsProvider));
    }

    @Override
    public void inject(SettingsPresenter presenter) {
      injectSettingsPresenter(presenter);
    }

    private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
      SettingsPresenter_MembersInjector.injectInteractor(instance, provideInteractorProvider.get());
      return instance;
    }
  }

  /**
   * Same pattern as the other subcomponents, except that its factory receives only the parent's
   * database provider and not the preferences provider.
   */
  private final class NotificationsComponentImpl implements NotificationsComponent {
    private final NotificationsModule notificationsModule;

    private Provider<INotificationsInteractor> provideRepositoryProvider;

    private NotificationsComponentImpl(NotificationsModule notificationsModule) {
      this.notificationsModule = Preconditions.checkNotNull(notificationsModule);
      initialize();
    }

    private void initialize() {
      this.provideRepositoryProvider =
          DoubleCheck.provider(
              NotificationsModule_ProvideRepositoryFactory.create(
                  notificationsModule, provideDatabaseProvider));
    }

    @Override
    public void inject(NotificationViewPresenter presenter) {
      injectNotificationViewPresenter(presenter);
    }

    /**
     * The first call resolves the parent's database provider, creating the shared
     * IDatabaseProvider if no feature has done so yet.
     */
    private NotificationViewPresenter injectNotificationViewPresenter(NotificationViewPresenter instance) {
      NotificationViewPresenter_MembersInjector.injectInteractor(instance, provideRepositoryProvider.get());
      return instance;
    }
  }
}
