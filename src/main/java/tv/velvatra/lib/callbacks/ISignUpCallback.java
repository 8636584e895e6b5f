package tv.velvatra.lib.callbacks;

/**
 * Outcome of a sign-in; success carries the user's uid.
 */
public interface ISignUpCallback {
    void onSuccess(String uid);

    void onFailure(Exception e);
}
