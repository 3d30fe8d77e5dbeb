// Stand-in for Google Sign-In's GoogleSignIn: turns the sign-in activity result (the user picked, as extras) into an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {
    /** The action of the sign-in intent and its extras (what was asked). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.stub.REQUEST_EMAIL";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.stub.SERVER_CLIENT_ID";
    /** Extras of the result a test or run hands back: the user picked. Without an id the sign-in ends cancelled (12501). */
    public static final String EXTRA_ID = "com.google.android.gms.auth.stub.ID";
    public static final String EXTRA_NAME = "com.google.android.gms.auth.stub.NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.stub.EMAIL";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.stub.PHOTO_URL";
    /** Status code of a sign-in the user left without picking an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInOptions lastOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) { return new GoogleSignInClient(context, options); }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        // The options come from the static field that the last getSignInIntent call set, not from
        // the result intent as in the library.
        GoogleSignInOptions o = lastOptions;
        String email = o.email ? data.getStringExtra(EXTRA_EMAIL) : null;
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        long now = System.currentTimeMillis();
        String idToken = null;
        if (o.serverClientId != null) {
            try {
                JSONObject claims = new JSONObject().put("aud", o.serverClientId).put("sub", id).put("iat", now / 1000).put("exp", now / 1000 + 3600);
                if (email != null) claims.put("email", email);
                // This token is unsigned (alg none, empty signature part), unlike Google's id
                // tokens, which are signed JWTs, so any check of its signature fails.
                idToken = b64("{\"alg\":\"none\"}") + "." + b64(claims.toString()) + ".";
            } catch (JSONException e) {
                return Tasks.forException(new ApiException(new Status(8, e.getMessage())));
            }
        }
        lastAccount = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_NAME), email, idToken,
                photo == null ? null : Uri.parse(photo), now + 3600_000L);
        return Tasks.forResult(lastAccount);
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
