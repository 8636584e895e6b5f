// Stand-in for Firebase Auth (a sign-in service that can't be had here), one per FirebaseApp, with
// real state: anonymous sign-in makes a user with a fresh uid; a provider credential signs in or
// links the account that the provider's sign-in stand-in reports through the system properties
// velvatra.signin.uid, velvatra.signin.name and velvatra.signin.photo (none set: refused).
// Results and auth-state changes are delivered on the main thread.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new HashMap<>();
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    /** Provider id + provider uid → the uid of the account it belongs to. */
    private final Map<String, String> accounts = new HashMap<>();
    /**
     * The signed-in user lives only in this field, so it is gone when the process ends; the real
     * client keeps it on the device across restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = INSTANCES.get(app);
        if (auth == null) {
            auth = new FirebaseAuth();
            INSTANCES.put(app, auth);
        }
        return auth;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Keeps a signed-in anonymous user, as the real service does; else makes a new one. */
    public Task<AuthResult> signInAnonymously() {
        synchronized (this) {
            if (currentUser == null || !currentUser.isAnonymous()) {
                StringBuilder uid = new StringBuilder();
                for (int i = 0; i < 28; i++) {
                    uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
                }
                changeUser(new User(uid.toString()));
            }
            // The task comes back already complete, whereas the real service completes sign-in
            // tasks only after its server answers.
            return Tasks.forResult(result(currentUser));
        }
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Profile profile = Profile.fromProvider(credential);
        if (profile == null) {
            // Failures here are IllegalStateException; the real service fails with
            // FirebaseAuthException subclasses, such as FirebaseAuthInvalidCredentialsException
            // for a rejected credential.
            return Tasks.forException(new IllegalStateException("The provider did not accept the credential"));
        }
        synchronized (this) {
            String key = profile.providerId + ":" + profile.uid;
            String uid = accounts.get(key);
            if (uid == null) {
                // The uid is a name-based UUID of the provider key cut to 28 hex digits, so a
                // provider account gets the same uid on every run; the real server assigns uids
                // itself, and this map of accounts lasts only as long as the process.
                uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
                accounts.put(key, uid);
            }
            User user = new User(uid);
            user.providers.add(profile);
            changeUser(user);
            return Tasks.forResult(result(user));
        }
    }

    public void signOut() {
        synchronized (this) {
            changeUser(null);
        }
    }

    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void changeUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            notify(listener);
        }
    }

    private void notify(final AuthStateListener listener) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            call.run();
        } else {
            new Handler(main).post(call);
        }
    }

    private static AuthResult result(final FirebaseUser user) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** A user's account at one provider; "firebase" for the user's own entry. */
    private static final class Profile implements UserInfo {

        final String uid;
        final String providerId;
        final String displayName;
        final Uri photoUrl;

        Profile(String uid, String providerId, String displayName, Uri photoUrl) {
            this.uid = uid;
            this.providerId = providerId;
            this.displayName = displayName;
            this.photoUrl = photoUrl;
        }

        /** The account the provider's sign-in reports, or null when no one is signed in there. */
        static Profile fromProvider(AuthCredential credential) {
            String uid = System.getProperty("velvatra.signin.uid");
            String photo = System.getProperty("velvatra.signin.photo");
            return uid == null ? null : new Profile(uid, credential.getProvider(),
                    System.getProperty("velvatra.signin.name"), photo == null ? null : Uri.parse(photo));
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public Uri getPhotoUrl() {
            return photoUrl;
        }
    }

    private final class User extends FirebaseUser {

        private final String uid;
        private final List<Profile> providers = new ArrayList<>();

        User(String uid) {
            this.uid = uid;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return "firebase";
        }

        @Override
        public synchronized String getDisplayName() {
            return providers.isEmpty() ? null : providers.get(providers.size() - 1).displayName;
        }

        @Override
        public synchronized Uri getPhotoUrl() {
            return providers.isEmpty() ? null : providers.get(providers.size() - 1).photoUrl;
        }

        @Override
        public synchronized boolean isAnonymous() {
            return providers.isEmpty();
        }

        @Override
        public synchronized List<? extends UserInfo> getProviderData() {
            List<UserInfo> data = new ArrayList<>();
            data.add(new Profile(uid, "firebase", getDisplayName(), getPhotoUrl()));
            data.addAll(providers);
            return data;
        }

        /** Adds the provider's account to this user, unless it belongs to another user. */
        @Override
        public Task<AuthResult> linkWithCredential(AuthCredential credential) {
            Profile profile = Profile.fromProvider(credential);
            if (profile == null) {
                return Tasks.forException(new IllegalStateException("The provider did not accept the credential"));
            }
            synchronized (FirebaseAuth.this) {
                String key = profile.providerId + ":" + profile.uid;
                String owner = accounts.get(key);
                if (owner != null && !owner.equals(uid)) {
                    // The real service fails this case with FirebaseAuthUserCollisionException,
                    // not IllegalStateException.
                    return Tasks.forException(new IllegalStateException(
                            "This credential is already associated with a different user account."));
                }
                synchronized (this) {
                    for (Profile linked : providers) {
                        if (linked.providerId.equals(profile.providerId)) {
                            return Tasks.forException(new IllegalStateException(
                                    "User has already been linked to the given provider."));
                        }
                    }
                    providers.add(profile);
                }
                accounts.put(key, uid);
                return Tasks.forResult(result(this));
            }
        }
    }
}
