/*
 * Root Dagger component, built from AppModule and held as a singleton. Each add method takes a
 * feature module and returns a feature subcomponent that can use the root's bindings, such as the
 * database and prefs providers.
 */
package tv.velvatra.stream.di.application;

import dagger.Component;

import javax.inject.Singleton;

import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginComponent;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginModule;
import tv.velvatra.stream.di.map.MapComponent;
import tv.velvatra.stream.di.map.MapModule;
import tv.velvatra.stream.di.notificationView.NotificationsComponent;
import tv.velvatra.stream.di.notificationView.NotificationsModule;
import tv.velvatra.stream.di.settings.SettingComponent;
import tv.velvatra.stream.di.settings.SettingModule;

@Component(modules = {AppModule.class})
@Singleton
public interface AppComponent {
    // Each call creates a fresh subcomponent, so scoped repositories and interactors are not
    // shared between calls.
    MapComponent addMapComponent(MapModule pageModule);

    AffiliatesLoginComponent addAffiliatesLoginComponent(AffiliatesLoginModule pageModule);

    SettingComponent addSettingComponent(SettingModule pageModule);

    NotificationsComponent addNotificationsComponent(NotificationsModule pageModule);
}
