/*
 * Answers the Moxy runtime's class lookups from three static maps that the class initialiser fills
 * once: view state providers keyed by presenter class, binder lists keyed by activity class, and
 * strategy instances keyed by strategy class. The app's own four screens are put first, and the
 * library reflector's maps are then merged in, so one set of lookups serves both. Each getter is a
 * plain map read and returns null for a class that neither set registered.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.velvatra.stream.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter;
import tv.velvatra.stream.presentation.affiliateLogin.presenter.AffiliatesLoginPresenter$$ViewStateProvider;
import tv.velvatra.stream.presentation.affiliateLogin.view.AffiliatesLoginActivity;
import tv.velvatra.stream.presentation.affiliateLogin.view.AffiliatesLoginActivity$$PresentersBinder;
import tv.velvatra.stream.presentation.map.presenter.MapsPresenter;
import tv.velvatra.stream.presentation.map.presenter.MapsPresenter$$ViewStateProvider;
import tv.velvatra.stream.presentation.map.view.MapsActivity;
import tv.velvatra.stream.presentation.map.view.MapsActivity$$PresentersBinder;
import tv.velvatra.stream.presentation.notificationView.presenter.NotificationViewPresenter;
import tv.velvatra.stream.presentation.notificationView.presenter.NotificationViewPresenter$$ViewStateProvider;
import tv.velvatra.stream.presentation.notificationView.view.NotificationViewActivity;
import tv.velvatra.stream.presentation.notificationView.view.NotificationViewActivity$$PresentersBinder;
import tv.velvatra.stream.presentation.settings.presenter.SettingsPresenter;
import tv.velvatra.stream.presentation.settings.presenter.SettingsPresenter$$ViewStateProvider;
import tv.velvatra.stream.presentation.settings.view.SettingsActivity;
import tv.velvatra.stream.presentation.settings.view.SettingsActivity$$PresentersBinder;

/**
 * The application's Moxy reflector, which the Moxy runtime loads by this name: presenter to view
 * state, activity to presenter binders, strategy class to instance. It holds the app's screens and
 * merges the maps of tv.velvatra.lib.MoxyReflector (see @RegisterMoxyReflectorPackages on App).
 */
public final class MoxyReflector {

    /**
     * Values are typed Object, and getViewState casts them back to ViewStateProvider when it reads
     * one.
     */
    private static Map<Class<?>, Object> sViewStateProviders;
    /**
     * Each activity maps to a fixed-size list from Arrays.asList that holds its one generated
     * binder.
     */
    private static Map<Class<?>, List<Object>> sPresenterBinders;
    private static Map<Class<?>, Object> sStrategies;

    static {
        sViewStateProviders = new HashMap<>();
        sViewStateProviders.put(AffiliatesLoginPresenter.class, new AffiliatesLoginPresenter$$ViewStateProvider());
        sViewStateProviders.put(MapsPresenter.class, new MapsPresenter$$ViewStateProvider());
        sViewStateProviders.put(NotificationViewPresenter.class, new NotificationViewPresenter$$ViewStateProvider());
        sViewStateProviders.put(SettingsPresenter.class, new SettingsPresenter$$ViewStateProvider());

        sPresenterBinders = new HashMap<>();
        sPresenterBinders.put(AffiliatesLoginActivity.class, Arrays.<Object>asList(new AffiliatesLoginActivity$$PresentersBinder()));
        sPresenterBinders.put(MapsActivity.class, Arrays.<Object>asList(new MapsActivity$$PresentersBinder()));
        sPresenterBinders.put(NotificationViewActivity.class, Arrays.<Object>asList(new NotificationViewActivity$$PresentersBinder()));
        sPresenterBinders.put(SettingsActivity.class, Arrays.<Object>asList(new SettingsActivity$$PresentersBinder()));

        sStrategies = new HashMap<>();
        sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());

        // These merges run after the app's own puts, so on a key present in both maps the
        // library's entry replaces the app's. The key classes here sit in different packages, so
        // the four screens of each set do not collide.
        sViewStateProviders.putAll(tv.velvatra.lib.MoxyReflector.getViewStateProviders());
        sPresenterBinders.putAll(tv.velvatra.lib.MoxyReflector.getPresenterBinders());
        sStrategies.putAll(tv.velvatra.lib.MoxyReflector.getStrategies());
    }

    public static Object getViewState(Class<?> presenterClass) {
        // A presenter with no provider, such as one registered in neither reflector, yields null
        // instead of a view state.
        ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        if (viewStateProvider == null) {
            return null;
        }
        return viewStateProvider.getViewState();
    }

    public static List<Object> getPresenterBinders(Class<?> delegated) {
        // Returns null when the activity has no binders registered; otherwise it returns the list
        // stored in the map itself.
        return sPresenterBinders.get(delegated);
    }

    public static Object getStrategy(Class<?> strategyClass) {
        return sStrategies.get(strategyClass);
    }
}
