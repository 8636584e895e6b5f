// Part of the stand-in for Firebase Auth (a sign-in service): the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.List;

public abstract class FirebaseUser implements UserInfo {

    public abstract boolean isAnonymous();

    /** The "firebase" entry first, then one entry per linked provider. */
    public abstract List<? extends UserInfo> getProviderData();

    public abstract Task<AuthResult> linkWithCredential(AuthCredential credential);
}
