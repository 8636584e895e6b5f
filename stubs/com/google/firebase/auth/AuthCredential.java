// Part of the stand-in for Firebase Auth (a sign-in service): a provider's sign-in token.
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
