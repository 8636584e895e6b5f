package tv.velvatra.stream.di.application;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Provides;

import tv.velvatra.stream.repository.providers.DatabaseProvider;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;
import tv.velvatra.stream.repository.providers.PrefsProvider;

/**
 * Holds the application context and provides the app-wide database and prefs providers.
 */
@dagger.Module
public class AppModule {

    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides @Singleton
    IDatabaseProvider provideDatabase() {
        return new DatabaseProvider(context);
    }

    @Provides @Singleton
    IPrefsProvider providePrefs() {
        return new PrefsProvider(context);
    }
}
