package tv.velvatra.lib.callbacks;

/**
 * Outcome of looking up the affiliate by its sign-up code.
 */
public interface IAffiliateDataCallback {
    void onSuccess();

    void onFailure();
}
