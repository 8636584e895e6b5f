package tv.velvatra.lib.mapApp.di.application;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Provides;

import tv.velvatra.lib.mapApp.provider.DatabaseProvider;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;
import tv.velvatra.lib.util.PrefsProvider;

/**
 * Provides the map screens' shared database and prefs providers. The application context is kept,
 * since the caller may pass an activity.
 */
@dagger.Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context.getApplicationContext();
    }

    @Provides
    @Singleton
    IDatabaseProvider provideDatabase() {
        return new DatabaseProvider(context);
    }

    @Provides
    @Singleton
    IPrefsProvider providePrefs() {
        return new PrefsProvider(context);
    }
}
