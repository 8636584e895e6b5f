/*
 * Answers to an affiliate code check and to reporter registration, each with a success and an
 * error case.
 */
package tv.velvatra.stream.repository.affiliateLogin;

import tv.velvatra.stream.business.databaseTypes.Affiliate;

public interface IAffiliateLoginRepositoryCallback {
    void onVerificationSuccess(Affiliate affiliate);
    void onVerificationError();
    void onRegistrationReporterSuccess();
    void onRegistrationReporterError(String error);
}
