// Stand-in for Firebase Instance ID (a Google service that can't be had here): one token per
// FirebaseApp, made on first use and kept.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseInstanceId {

    private static final Map<FirebaseApp, FirebaseInstanceId> INSTANCES = new HashMap<>();
    private static final String TOKEN_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";

    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 152; i++) {
            builder.append(i == 11 ? ':' : TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        token = builder.toString();
    }

    public static FirebaseInstanceId getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        FirebaseInstanceId instanceId = INSTANCES.get(app);
        if (instanceId == null) {
            instanceId = new FirebaseInstanceId();
            INSTANCES.put(app, instanceId);
        }
        return instanceId;
    }

    /**
     * The token is random and made on the device, never fetched or refreshed, unlike Firebase,
     * which gets it from its servers and may return null.
     */
    public String getToken() {
        return token;
    }
}
