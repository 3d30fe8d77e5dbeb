// Stand-in for the Facebook SDK's LoginManager: starts a login activity and turns its result (the user picked, as extras) into a token and profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class LoginManager {
    /** The action of the login intent started, and the request code it is started with. */
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 64206;
    /** Extras of the login intent: the permissions asked. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.PERMISSIONS";
    /** Extras of the result a test or run hands back (RESULT_OK): the user picked. Without a user id the login fails. */
    public static final String EXTRA_USER_ID = "com.facebook.stub.USER_ID";
    public static final String EXTRA_NAME = "com.facebook.stub.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.stub.EMAIL";
    public static final String EXTRA_PICTURE_URL = "com.facebook.stub.PICTURE_URL";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    private List<String> asked = new ArrayList<>();

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                onLoginResult(resultCode, data, callback);
                return true;
            }
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, CallbackManager callbackManager, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    public void logInWithReadPermissions(android.app.Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(permissions), REQUEST_CODE);
    }

    private Intent loginIntent(Collection<String> permissions) {
        asked = new ArrayList<>(permissions);
        return new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(asked));
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String id = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(id)) {
            callback.onError(new FacebookException("Login failed: no user was returned (resultCode " + resultCode + ")"));
            return;
        }
        Bundle user = new Bundle();
        user.putString("id", id);
        user.putString("name", data.getStringExtra(EXTRA_NAME));
        if (asked.contains("email")) user.putString("email", data.getStringExtra(EXTRA_EMAIL));
        user.putString("picture", data.getStringExtra(EXTRA_PICTURE_URL));
        // The token is granted every permission that was asked and has a null application id,
        // unlike the SDK, where the user can decline permissions and the token carries the app id.
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), null, id, asked, user);
        AccessToken.setCurrentAccessToken(token);
        String picture = user.getString("picture");
        Profile.setCurrentProfile(new Profile(id, user.getString("name"), picture == null ? null : Uri.parse(picture)));
        callback.onSuccess(new LoginResult(token));
    }
}
