/*
 * Application class that publishes itself through a static accessor, builds the root Dagger
 * AppComponent in onCreate, and hands out feature subcomponents for map, affiliate login, settings
 * and notifications. Each add method creates its subcomponent from the root on first request and
 * caches it until the matching clear method drops it. Callers should therefore pair add and clear
 * around a feature's lifetime to get a fresh graph.
 */
package tv.velvatra.stream;

import android.app.Application;

import com.arellomobile.mvp.RegisterMoxyReflectorPackages;

import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginComponent;
import tv.velvatra.stream.di.affiliateLogin.AffiliatesLoginModule;
import tv.velvatra.stream.di.application.AppComponent;
import tv.velvatra.stream.di.application.AppModule;
import tv.velvatra.stream.di.application.DaggerAppComponent;
import tv.velvatra.stream.di.map.MapComponent;
import tv.velvatra.stream.di.map.MapModule;
import tv.velvatra.stream.di.notificationView.NotificationsComponent;
import tv.velvatra.stream.di.notificationView.NotificationsModule;
import tv.velvatra.stream.di.settings.SettingComponent;
import tv.velvatra.stream.di.settings.SettingModule;

/**
 * Registers the library package's Moxy reflector, so presenters declared in tv.velvatra.lib are
 * found at runtime.
 */
@RegisterMoxyReflectorPackages(
        "tv.velvatra.lib"
)
public class App extends Application {

    private static App app;
   private  AppComponent appComponent;
   private  MapComponent mapComponent;
    private AffiliatesLoginComponent affiliatesLoginComponent;
    private SettingComponent settingComponent;
    private NotificationsComponent notificationsComponent;

    /**
     * The platform creates the Application once per process. Setting the static here means get()
     * returns the instance before onCreate has run.
     */
    public App(){
        app = this;
    }

    public static App get(){
        return app;
    }

    @Override
    public void onCreate() {
        // Runs first, before the component graph exists and before super.onCreate.
        FirebaseUtil.getInstance(this).SetPersistenceState(true);
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        super.onCreate();
    }

    /**
     * The first call builds the subcomponent with the given module. Later calls return the cached
     * one and ignore their argument until clearMapComponent resets it. Like every add method, it
     * needs onCreate to have set appComponent, or it throws a NullPointerException.
     */
    public MapComponent addMapComponent(MapModule mapModule) {
        if (mapComponent == null) {
            mapComponent = appComponent.addMapComponent(mapModule);
        }
        return mapComponent;
    }

    public AffiliatesLoginComponent addAffiliatesLoginComponent(AffiliatesLoginModule affiliatesLoginModule) {
        if (affiliatesLoginComponent == null) {
            affiliatesLoginComponent = appComponent.addAffiliatesLoginComponent(affiliatesLoginModule);
        }
        return affiliatesLoginComponent;
    }

    public SettingComponent addSettingComponent(SettingModule settingModule) {
        if (settingComponent == null) {
            settingComponent = appComponent.addSettingComponent(settingModule);
        }
        return settingComponent;
    }

    public NotificationsComponent addNotificationsComponent(NotificationsModule notificationsModule) {
        if (notificationsComponent == null) {
            notificationsComponent = appComponent.addNotificationsComponent(notificationsModule);
        }
        return notificationsComponent;
    }

    /**
     * Drops only this reference; the next addMapComponent builds a new subcomponent from the
     * module it receives.
     */
    public void clearMapComponent() {
        mapComponent = null;
    }

    public void clearAffiliateLoginComponent() {
        affiliatesLoginComponent = null;
    }

    public void clearSettingComponent() {
        settingComponent = null;
    }

    public void clearNotificationsComponent() {
        notificationsComponent = null;
    }

}
