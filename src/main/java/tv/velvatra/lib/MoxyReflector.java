/*
 * Builds the library's Moxy lookup tables once, when the class loads, for its four screens. It
 * maps view state providers by presenter, a one-binder list by activity, and one strategy instance
 * by its class. It answers no lookups itself; its getters hand out the maps so that another
 * reflector can merge them.
 */
package tv.velvatra.lib;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter$$ViewStateProvider;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.view.AffiliatesLoginActivity;
import tv.velvatra.lib.mapApp.presentation.affiliateLogin.view.AffiliatesLoginActivity$$PresentersBinder;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter$$ViewStateProvider;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity$$PresentersBinder;
import tv.velvatra.lib.mapApp.presentation.notifications.presenter.NotificationViewPresenter;
import tv.velvatra.lib.mapApp.presentation.notifications.presenter.NotificationViewPresenter$$ViewStateProvider;
import tv.velvatra.lib.mapApp.presentation.notifications.view.NotificationViewActivity;
import tv.velvatra.lib.mapApp.presentation.notifications.view.NotificationViewActivity$$PresentersBinder;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter$$ViewStateProvider;
import tv.velvatra.lib.mapApp.presentation.settings.view.SettingsActivity;
import tv.velvatra.lib.mapApp.presentation.settings.view.SettingsActivity$$PresentersBinder;

/**
 * The library's Moxy reflector maps. The application's com.arellomobile.mvp.MoxyReflector merges
 * them, as @RegisterMoxyReflectorPackages("tv.velvatra.lib") on the App asks.
 */
public final class MoxyReflector {

    private static Map<Class<?>, Object> sViewStateProviders;
    private static Map<Class<?>, List<Object>> sPresenterBinders;
    private static Map<Class<?>, Object> sStrategies;

    static {
        sViewStateProviders = new HashMap<>();
        sViewStateProviders.put(AffiliatesLoginPresenter.class, new AffiliatesLoginPresenter$$ViewStateProvider());
        sViewStateProviders.put(MapsPresenter.class, new MapsPresenter$$ViewStateProvider());
        sViewStateProviders.put(NotificationViewPresenter.class, new NotificationViewPresenter$$ViewStateProvider());
        sViewStateProviders.put(SettingsPresenter.class, new SettingsPresenter$$ViewStateProvider());

        // Arrays.asList gives each activity a fixed-size list that holds its one generated binder.
        sPresenterBinders = new HashMap<>();
        sPresenterBinders.put(AffiliatesLoginActivity.class, Arrays.<Object>asList(new AffiliatesLoginActivity$$PresentersBinder()));
        sPresenterBinders.put(MapsActivity.class, Arrays.<Object>asList(new MapsActivity$$PresentersBinder()));
        sPresenterBinders.put(NotificationViewActivity.class, Arrays.<Object>asList(new NotificationViewActivity$$PresentersBinder()));
        sPresenterBinders.put(SettingsActivity.class, Arrays.<Object>asList(new SettingsActivity$$PresentersBinder()));

        sStrategies = new HashMap<>();
        // Every lookup by this class gets the same single instance.
        sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
    }

    public static Map<Class<?>, Object> getViewStateProviders() {
        // Returns the map itself rather than a copy, so a caller that changes it changes what
        // every later caller sees. The application reflector only reads it, through putAll.
        return sViewStateProviders;
    }

    public static Map<Class<?>, List<Object>> getPresenterBinders() {
        // Like the other two getters, this hands out the live map that the class initialiser
        // filled.
        return sPresenterBinders;
    }

    public static Map<Class<?>, Object> getStrategies() {
        return sStrategies;
    }
}
