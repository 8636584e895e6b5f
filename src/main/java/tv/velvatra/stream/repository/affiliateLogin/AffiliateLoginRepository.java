/*
 * Routes the affiliate login steps to two providers. Preference writes go straight to the prefs
 * provider. Code checks and reporter registration go to the database provider, with this object
 * passed as the provider's callback. The database provider answers through the four callback
 * methods, which hand each answer on to the callback the caller supplied. That callback is held in
 * mCallback, so checkAffiliateCode or registerReporterToAffiliate must run before any answer
 * arrives, and a later call replaces the target for answers still pending.
 */
package tv.velvatra.stream.repository.affiliateLogin;

import tv.velvatra.stream.business.databaseTypes.Affiliate;
import tv.velvatra.stream.repository.providers.IDatabaseProvider;
import tv.velvatra.stream.repository.providers.IPrefsProvider;

public class AffiliateLoginRepository implements IAffiliateLoginRepository, IAffiliateLoginRepositoryCallback{

    IDatabaseProvider provider;
    IPrefsProvider prefsProvider;
    /**
     * The caller's callback, set by checkAffiliateCode and registerReporterToAffiliate and read by
     * every forwarding method below; it is null until one of those two has run.
     */
    private IAffiliateLoginRepositoryCallback mCallback;

    public AffiliateLoginRepository(IDatabaseProvider provider, IPrefsProvider prefsProvider){
        this.provider = provider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public void checkAffiliateCode(String affiliateCode, IAffiliateLoginRepositoryCallback callback) {
        // Set before the provider call, so it is already in place if the provider answers before
        // returning.
        mCallback = callback;
        provider.checkAffiliateCode(affiliateCode, this);
    }

    @Override
    public void setReporterLoggedIn() {
        prefsProvider.setReporterLoggedIn();
    }

    @Override
    public void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginRepositoryCallback callback) {
        mCallback = callback;
        provider.registerReporterToAffiliate(affiliate, this);
    }

    @Override
    public void createAnonymousUser() {
        provider.createAnonymousUser();
    }

    @Override
    public void saveAffiliateColorScheme(String colorScheme) {
        prefsProvider.putAffiliateColorScheme(colorScheme);
    }

    @Override
    public void saveAffiliateData(String signUpCode, String id, String name, String logoUrl) {
        // Each value goes to its own preference key, so a null or stale value replaces only that
        // one entry.
        prefsProvider.putAffiliateSignUpCode(signUpCode);
        prefsProvider.putAffiliateId(id);
        prefsProvider.putAffiliateName(name);
        prefsProvider.putAffiliateLogoUrl(logoUrl);
    }

    @Override
    public void setReporterLogOut() {
        prefsProvider.setReporterLogOut();
    }

    @Override
    public void onVerificationSuccess(Affiliate affiliate) {
        // The provider calls this object rather than the caller's callback, so every answer passes
        // through mCallback.
        mCallback.onVerificationSuccess(affiliate);
    }

    @Override
    public void onVerificationError() {
        mCallback.onVerificationError();
    }

    @Override
    public void onRegistrationReporterSuccess() {
        mCallback.onRegistrationReporterSuccess();
    }

    @Override
    public void onRegistrationReporterError(String error) {
        mCallback.onRegistrationReporterError(error);
    }
}
