/*
 * Business layer for affiliate sign-in that forwards each request to the repository and registers
 * itself as the repository's result callback. checkAffiliateCode and registerReporterToAffiliate
 * store the caller's callback before delegating, and the repository's results are relayed to
 * whichever callback was stored last. The remaining calls are fire-and-forget and do not touch
 * that callback.
 */
package tv.velvatra.stream.business.affiliateLogin;

import tv.velvatra.stream.business.databaseTypes.Affiliate;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepository;
import tv.velvatra.stream.repository.affiliateLogin.IAffiliateLoginRepositoryCallback;

public class AffiliateLoginInteractor implements IAffiliateLoginInteractor, IAffiliateLoginRepositoryCallback{

    IAffiliateLoginRepository repository;
    /**
     * Holds only the most recent caller. A second request made before the first result arrives
     * redirects both results to the newer callback.
     */
    private IAffiliateLoginInteractorCallback mCallback;

    public AffiliateLoginInteractor(IAffiliateLoginRepository repo) {
        this.repository = repo;
    }

    @Override
    public void checkAffiliateCode(String code, IAffiliateLoginInteractorCallback callback) {
        this.mCallback = callback;
        repository.checkAffiliateCode(code, this);
    }

    @Override
    public void setReporterLoggedIn() {
        repository.setReporterLoggedIn();
    }

    @Override
    public void setReporterLogOut() {
        repository.setReporterLogOut();
    }

    @Override
    public void registerReporterToAffiliate(Affiliate affiliate, IAffiliateLoginInteractorCallback callback) {
        this.mCallback = callback;
        repository.registerReporterToAffiliate(affiliate, this);
    }

    @Override
    public void createAnonymousUser() {
        repository.createAnonymousUser();
    }

    @Override
    public void saveAffiliateColorScheme(String color) {
        repository.saveAffiliateColorScheme(color);
    }

    @Override
    public void saveAffiliateData(String signUpCode, String id, String name, String logoUrl) {
        repository.saveAffiliateData(signUpCode, id, name, logoUrl);
    }

    /**
     * Repository results must come after checkAffiliateCode or registerReporterToAffiliate has set
     * mCallback; otherwise these relays throw a NullPointerException.
     */
    @Override
    public void onVerificationSuccess(Affiliate affiliate) {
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
    public void onRegistrationReporterError(String message) {
        mCallback.onRegistrationReporterError(message);
    }
}
