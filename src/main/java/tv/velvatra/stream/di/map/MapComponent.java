/*
 * Declares a Dagger subcomponent, scoped to MapScope, that injects MapModule's bindings into a
 * MapsPresenter.
 */
package tv.velvatra.stream.di.map;

import dagger.Subcomponent;

import tv.velvatra.stream.presentation.map.presenter.MapsPresenter;

@Subcomponent(modules = {
        MapModule.class
})
@MapScope
public interface MapComponent {

    void inject(MapsPresenter mapsPresenter);
}
