/*
 * Contract for the affiliate login flow. It mixes callback-based remote operations (code check,
 * reporter registration) with setters that persist the chosen affiliate's details and the
 * reporter's login state.
 */
package tv.velvatra.lib.mapApp.interactors.affiliateLogin;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;

public interface IAffiliateLoginInteractor {
    void checkAffiliateCode(String code, IAffiliateLoginInteractorCallback callback);
    void saveAffiliateId(String id);
    void saveAffiliateName(String name);
    void setReporterLoggedIn();
    void setReporterLogOut();
    void saveAffiliateLogoUrl(String logoUrl);
    void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginInteractorCallback callback);
    void createAnonymousUser();
    void saveAffiliateColorScheme(String colorScheme);
}
