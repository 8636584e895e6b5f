/*
 * Root singleton Dagger component configured by AppModule. Each method creates a feature
 * subcomponent from the given module. The subcomponents reuse this component's database and
 * preferences bindings, so all features built from one AppComponent share the same instances of
 * both.
 */
package tv.velvatra.lib.mapApp.di.application;

import dagger.Component;

import javax.inject.Singleton;

import tv.velvatra.lib.mapApp.di.affiliateLogin.AffiliatesLoginComponent;
import tv.velvatra.lib.mapApp.di.affiliateLogin.AffiliatesLoginModule;
import tv.velvatra.lib.mapApp.di.map.MapComponent;
import tv.velvatra.lib.mapApp.di.map.MapModule;
import tv.velvatra.lib.mapApp.di.notification.NotificationsComponent;
import tv.velvatra.lib.mapApp.di.notification.NotificationsModule;
import tv.velvatra.lib.mapApp.di.settings.SettingComponent;
import tv.velvatra.lib.mapApp.di.settings.SettingModule;

@Component(modules = {AppModule.class})
@Singleton
public interface AppComponent {

    // The module must be non-null; the implementation rejects null.
    MapComponent addMapComponent(MapModule module);

    AffiliatesLoginComponent addAffiliatesLoginComponent(AffiliatesLoginModule module);

    SettingComponent addSettingComponent(SettingModule module);

    NotificationsComponent addNotificationsComponent(NotificationsModule notificationsModule);

}
