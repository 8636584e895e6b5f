// Part of the stand-in for Firebase Auth (a sign-in service): one account of a user at a provider.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {

    String getUid();

    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();
}
