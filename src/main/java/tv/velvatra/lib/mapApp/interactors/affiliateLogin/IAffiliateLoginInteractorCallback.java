/*
 * Receives results of affiliate code verification and reporter registration, with one success and
 * one failure method for each step.
 */
package tv.velvatra.lib.mapApp.interactors.affiliateLogin;

import tv.velvatra.lib.mapApp.interactors.databaseTypes.Affiliate;

public interface IAffiliateLoginInteractorCallback {
    void onVerificationSuccess(Affiliate affiliate);
    void onVerificationError();
    void onRegistrationReporterSuccess();
    void onRegistrationReporterError(String errorString);
}
