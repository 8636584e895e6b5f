/*
 * Contract for affiliate sign-in logic. Code checks and reporter registration report back through
 * a callback, while the login-state, anonymous-user and saving operations return nothing.
 */
package tv.velvatra.stream.business.affiliateLogin;

import tv.velvatra.stream.business.databaseTypes.Affiliate;

public interface IAffiliateLoginInteractor {
    void checkAffiliateCode(String code, IAffiliateLoginInteractorCallback callback);
    void setReporterLoggedIn();
    void setReporterLogOut();
    void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginInteractorCallback callback);
    void createAnonymousUser();
    void saveAffiliateColorScheme(String color);
    void saveAffiliateData(String signUpCode, String id, String name, String logoUrl);

}
