/*
 * Dagger module that wires the affiliate login feature. It builds the repository from the app-wide
 * database and prefs providers, and builds the interactor on that repository. Both are scoped to
 * AffiliatesLoginScope, so one component instance hands out a single repository and a single
 * interactor.
 */
package tv.velvatra.stream.di.affiliateLogin;

import dagger.Module;
import dagger.Provides;

import tv.velvatra.stream.business.affiliateLogin.AffiliateLoginInteractor;
import tv.velvatra.stream.business.affiliateLogin.IAffiliateLoginInteractor;
import tv.velvatra.stream.repository.affiliateLogin.AffiliateLoginRepository;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepository;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;

@Module
public class AffiliatesLoginModule {

    @Provides
    @AffiliatesLoginScope
    IAffiliateLoginInteractor provideInteractor(IAffiliateLoginRepository repository) {
        return new AffiliateLoginInteractor(repository);
    }

    @Provides
    @AffiliatesLoginScope
    IAffiliateLoginRepository provideRepository(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        return new AffiliateLoginRepository(provider, prefsProvider);
    }
}
