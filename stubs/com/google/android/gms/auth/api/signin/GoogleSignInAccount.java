// Stand-in for Google Sign-In's GoogleSignInAccount: the account the stand-in sign-in got back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Unlike the library class, this gives no given or family name, server auth code or granted
 * scopes.
 */
public class GoogleSignInAccount {
    private final String id, displayName, email, idToken;
    private final Uri photoUrl;
    private final long expiresAt;

    GoogleSignInAccount(String id, String displayName, String email, String idToken, Uri photoUrl, long expiresAt) {
        this.id = id; this.displayName = displayName; this.email = email; this.idToken = idToken; this.photoUrl = photoUrl; this.expiresAt = expiresAt;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getEmail() { return email; }
    public String getIdToken() { return idToken; }
    public Uri getPhotoUrl() { return photoUrl; }
    public boolean isExpired() { return System.currentTimeMillis() >= expiresAt; }
}
