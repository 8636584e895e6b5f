/*
 * Pass-through for the affiliate login flow. Remote work (checking a sign-up code, registering a
 * reporter, creating an anonymous user) goes to the database provider. The affiliate's id, name,
 * logo URL, colour scheme and the reporter login flag are written through the preferences
 * provider. Remote results come back only through the callback passed in, never as return values.
 */
package tv.velvatra.lib.mapApp.interactors.affiliateLogin;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;
import tv.velvatra.lib.mapApp.provider.IDatabaseProvider;
import tv.velvatra.lib.util.IPrefsProvider;

public class AffiliateLoginInteractor implements IAffiliateLoginInteractor {

    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;

    public AffiliateLoginInteractor(IDatabaseProvider provider, IPrefsProvider prefsProvider) {
        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public void checkAffiliateCode(String code, IAffiliateLoginInteractorCallback callback) {
        // The code is forwarded unchanged with no checks. The verdict arrives through
        // onVerificationSuccess with the matching Affiliate, or through onVerificationError.
        provider.checkAffiliateCode(code, callback);
    }

    @Override
    public void saveAffiliateId(String id) {
        prefsProvider.putAffiliateId(id);
    }

    @Override
    public void saveAffiliateName(String name) {
        prefsProvider.putAffiliateName(name);
    }

    @Override
    public void setReporterLoggedIn() {
        prefsProvider.setReporterLoggedIn();
    }

    @Override
    public void setReporterLogOut() {
        prefsProvider.setReporterLogOut();
    }

    @Override
    public void saveAffiliateLogoUrl(String logoUrl) {
        prefsProvider.putAffiliateLogoUrl(logoUrl);
    }

    @Override
    public void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginInteractorCallback callback) {
        // The outcome is reported through onRegistrationReporterSuccess, or through
        // onRegistrationReporterError with a message string.
        provider.registerReporterToAffiliate(affiliate, callback);
    }

    @Override
    public void createAnonymousUser() {
        // No callback is taken, so callers get no signal from this call on whether the anonymous
        // user was created.
        provider.createAnonymousUser();
    }

    @Override
    public void saveAffiliateColorScheme(String colorScheme) {
        prefsProvider.putAffiliateColorScheme(colorScheme);
    }
}
