/*
 * Dagger module binding IAffiliateLoginInteractor to an AffiliateLoginInteractor built from the
 * parent component's database and preferences providers.
 */
package tv.velvatra.lib.mapApp.di.affiliateLogin;

import dagger.Module;
import dagger.Provides;

import tv.velvatra.lib.mapApp.interactors.affiliateLogin.AffiliateLoginInteractor;
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

@Module
public class AffiliatesLoginModule {

    /**
     * Scoped, so each affiliates-login subcomponent builds at most one interactor and reuses it.
     */
    @Provides
    @AffiliatesLoginScope
    IAffiliateLoginInteractor provideInteractor(IDatabaseProvider databaseProvider,IPrefsProvider prefsProvider){
        return new AffiliateLoginInteractor(databaseProvider,prefsProvider);
    }
}
