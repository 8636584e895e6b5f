// Part of the stand-in for Firebase Auth (a sign-in service): credentials from a Twitter sign-in.
package com.google.firebase.auth;

public class TwitterAuthProvider {

    public static final String PROVIDER_ID = "twitter.com";

    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential(PROVIDER_ID);
    }
}
