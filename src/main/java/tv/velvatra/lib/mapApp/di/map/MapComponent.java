package tv.velvatra.lib.mapApp.di.map;

import dagger.Subcomponent;

import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;

@Subcomponent(modules = MapModule.class)
@MapScope
public interface MapComponent {

    void inject(MapsPresenter presenter);

}
