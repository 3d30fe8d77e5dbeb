// Stand-in for Google Sign-In's GoogleSignInOptions: what the sign-in asks for (email, id token for a server client id).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    final boolean email;
    final String serverClientId;

    private GoogleSignInOptions(boolean email, String serverClientId) { this.email = email; this.serverClientId = serverClientId; }

    /**
     * Only email and an id token can be asked for; the library's builder also offers profile,
     * scopes and server auth codes.
     */
    public static final class Builder {
        private boolean email;
        private String serverClientId;
        public Builder(GoogleSignInOptions base) { email = base.email; serverClientId = base.serverClientId; }
        public Builder requestEmail() { email = true; return this; }
        public Builder requestIdToken(String serverClientId) { this.serverClientId = serverClientId; return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(email, serverClientId); }
    }
}
