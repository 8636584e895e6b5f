/*
 * Holds one static AppComponent. Call buildComponent first: getComponent returns null until then,
 * and each later build replaces the stored component.
 */
package tv.velvatra.lib.mapApp.di.application;

import android.content.Context;

public class AppInjector {
    private static AppComponent component;

    private AppInjector() {}

    public static AppComponent buildComponent(Context context) {
        component = DaggerAppComponent.builder()
                .appModule(new AppModule(context))
                .build();
        return component;
    }

    public static AppComponent getComponent() {
        return component;
    }
}
