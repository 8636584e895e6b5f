/*
 * Results of affiliate code checks (success carries the matched Affiliate) and reporter
 * registration (errors carry a message).
 */
package tv.velvatra.stream.business.affiliateLogin;

import tv.velvatra.stream.business.databaseTypes.Affiliate;

public interface IAffiliateLoginInteractorCallback {
    void onVerificationSuccess(Affiliate affiliate);
    void onVerificationError();

    void onRegistrationReporterSuccess();
    void onRegistrationReporterError(String errorMessage);

}
