/*
 * Affiliate login operations. The two calls that take a callback answer later through
 * IAffiliateLoginRepositoryCallback; the others store values or change login state and return
 * nothing.
 */
package tv.velvatra.stream.repository.affiliateLogin;

import tv.velvatra.stream.business.databaseTypes.Affiliate;

public interface IAffiliateLoginRepository {
    void checkAffiliateCode(String affiliateCode, IAffiliateLoginRepositoryCallback callback);
    void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginRepositoryCallback callback);
    void saveAffiliateColorScheme(String colorScheme);
    void saveAffiliateData(String signUpCode, String id, String name, String logoUrl);
    void setReporterLoggedIn();
    void setReporterLogOut();
    void createAnonymousUser();
}
