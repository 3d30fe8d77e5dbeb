/*
 * Login plugin built on the Facebook SDK. login registers a result listener with the caller's
 * callback dispatcher, logs out any session and starts a read-permission login whose result
 * reaches the callback manager through that listener. On success a Graph me request fetches
 * profile fields, buildUserInfo turns them into a PlatformAccount reported to LoginPluginManager,
 * and unregisterCallbacks undoes both registrations. Init failures, SDK errors and exceptions
 * report 1006 and cancellation reports 1018, always with pluginType.
 */
package sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sf.sdk.data.PictureSize;

import app.plugin.BasePlugin;
import app.plugin.LoginPluginManager;
import app.util.PackageUtils;
import app.util.LocaleUtils;
import ads.fragment.ActivityResultListenerAdapter;
import ads.fragment.FragmentWrapper;
import ads.fragment.LifecycleCallbacks;
import h.a.a.model.PlatformAccount;
import sdk.platform.PlatformIds;
import sdk.log.SdkLogger;
import app.res.StringIds;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookLogin extends BasePlugin {

    /**
     * Permissions requested on every login attempt.
     */
    private static final List<String> readPermissions = Arrays.asList("public_profile", "email", "user_friends");

    /**
     * Created together in ensureLoginManager, so a non-null loginManager means callbackManager is
     * set too.
     */
    private LoginManager loginManager;
    private CallbackManager callbackManager;

    /**
     * Registered with the host fragment's dispatcher for the length of a login; it is the path by
     * which results reach callbackManager.
     */
    private final LifecycleCallbacks activityResultListener = new ActivityResultListenerAdapter() {

        @Override
        public void onDestroy() {
            // When the dispatcher is destroyed, drops the SDK callback and this listener so
            // neither outlives the host fragment.
            unregisterCallbacks();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            SdkLogger.info("SFSDK", "onActivityResult called in facebook login.requestCode:" + requestCode);
            if (callbackManager != null) {
                // callbackManager picks out the results of the login it started from the
                // requestCode.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    public FacebookLogin() {
        super();
        // platform type of the Facebook login
        pluginType = 4;
    }

    private void ensureLoginManager() {
        // Runs only once per plugin; later calls keep the same managers.
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
            callbackManager = CallbackManager.Factory.create();
        }
    }

    @Override
    public boolean isInstalled() {
        try {
            Class.forName("com.facebook.login.LoginManager");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void initFacebook() {
        try {
            // Repeated init is ignored once ready is set.
            if (this.ready) {
                SdkLogger.warn("SFSDK", "Facebook login init already. just ignore.");
                return;
            }
            ensureLoginManager();
            if (loginManager == null) {
                return;
            }

            // success
            SdkLogger.info("SFSDK", "Facebook login initialized.");
            this.ready = true;
        } catch (Exception e) {
            SdkLogger.logException("SFSDK", "Facebook login init failed with exception.", e);
            this.ready = false;
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        if (loginManager == null) {
            return;
        }
        try {
            loginManager.logOut();
        } catch (Exception e) {
            SdkLogger.logException("SFSDK", "Facebook logout failed with exception.", e);
            e.printStackTrace();
        }
    }

    @Override
    public void login(final FragmentWrapper fragmentWrapper) {
        final Activity activity = fragmentWrapper.getActivity();
        try {
            // Only warns: the login attempt goes on whether or not the app is found.
            if (!PackageUtils.checkAppInstalled(activity, PlatformIds.facebookPackages)) {
                LocaleUtils.showMessage(activity, StringIds.facebookNotInstalled);
                SdkLogger.error("SFSDK", "Facebook link failed. The facebook app is not installed.");
            }
            // One retry of init; a second failure reports 1006 and stops.
            if (!this.ready) {
                SdkLogger.info("SFSDK", "Facebook not initialized. just call init to retry.");
                initFacebook();
            }
            if (!this.ready) {
                SdkLogger.error("SFSDK", "Facebook login init failed.");
                LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, activity.getString(StringIds.facebookLoginFailed));
                return;
            }

            // The listener must be registered before the login starts, or the result never reaches
            // callbackManager; setFragment keeps the wrapper so unregisterCallbacks can reach it
            // later.
            fragmentWrapper.getHelper().register(activityResultListener);
            setFragment(fragmentWrapper);

            ensureLoginManager();

            // Any current Facebook session is ended first, so each attempt starts a new login.
            loginManager.logOut();

            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onError(@NonNull FacebookException exception) {
                    SdkLogger.error("SFSDK", "Facebook login failed with exception:" + exception.getMessage());
                    exception.printStackTrace();
                    // Reported with the same code 1006 as an init failure.
                    LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, activity.getString(StringIds.facebookLoginFailed));
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    SdkLogger.info("SFSDK", "Facebook login success. facebook user id:" + loginResult.getAccessToken().getUserId());

                    // Success is reported only later, once the profile request has completed.
                    requestUserInfo(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    SdkLogger.info("SFSDK", "Facebook login failed. user cancel");
                    LoginPluginManager.getInstance().notifyFailure(pluginType, 1018, activity.getString(StringIds.loginCancelled));
                }
            });
            Fragment fragment = fragmentWrapper.getSupportFragment();
            if (fragment != null) {
                // A support fragment takes the overload that is given callbackManager; otherwise
                // the framework fragment overload is used.
                loginManager.logInWithReadPermissions(fragment, callbackManager, readPermissions);
            } else {
                loginManager.logInWithReadPermissions(fragmentWrapper.getFragment(), readPermissions);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.error("SFSDK", "Facebook login failed with exception:" + e.getMessage());
            // The exception message is appended directly after the localized text, with no
            // separator.
            LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, activity.getString(StringIds.facebookLoginFailed) + e.getMessage());
        }
    }

    private void requestUserInfo(final AccessToken token) {
        Bundle parameters = new Bundle();
        // token_for_business is requested so buildUserInfo can add it to the account id.
        parameters.putString("fields", "id,name,email,picture,token_for_business");

        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(@Nullable JSONObject object, @Nullable GraphResponse response) {
                // Called whether or not the request succeeded; on failure object may be null and
                // buildUserInfo falls back to the cached profile.
                buildUserInfo(token, object);
            }
        });
        request.setParameters(parameters);
        request.setHttpMethod(HttpMethod.GET);
        request.executeAsync();
    }

    private void buildUserInfo(AccessToken token, JSONObject data) {
        PlatformAccount userInfo = new PlatformAccount();
        userInfo.setPlatform(pluginType);
        // The account id defaults to the Facebook user id; with a business token it becomes
        // userId|businessToken, for example 123|abc.
        userInfo.setAccountId(token.getUserId());
        userInfo.setToken(token.getToken());
        if (data != null) {
            userInfo.setDisplayName(data.optString("name"));
            userInfo.setEmail(data.optString("email"));
            final String businessToken = data.optString("token_for_business");
            if (!TextUtils.isEmpty(businessToken)) {
                userInfo.setAccountId(token.getUserId() + "|" + businessToken);
            }
            JSONObject picture = data.optJSONObject("picture");
            if (picture != null) {
                JSONObject pictureData = picture.optJSONObject("data");
                if (pictureData != null) {
                    userInfo.setPhotoUrl(pictureData.optString("url"));
                    // Size is set only when both width and height are present; a missing one
                    // leaves the size unset.
                    if (pictureData.has("width") && pictureData.has("height")) {
                        PictureSize size = new PictureSize(pictureData.optInt("width"), pictureData.optInt("height"));
                        userInfo.setPictureSize(size);
                    }
                }
            }
        } else {
            // Fallback when the Graph data is missing: name and picture come from the SDK's cached
            // profile, and email stays unset.
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                userInfo.setDisplayName(profile.getName());
                Uri pictureUri = profile.getPictureUri();
                userInfo.setPhotoUrl(pictureUri == null ? null : pictureUri.toString());
            }
        }
        LoginPluginManager.getInstance().notifySuccess(pluginType, userInfo);

        // The listeners are removed only after success has been reported.
        unregisterCallbacks();
    }

    public void unregisterCallbacks() {
        if (loginManager != null) {
            loginManager.unregisterCallback(callbackManager);
        }
        // fragmentRef holds the wrapper set in login; the listener is removed only if that
        // fragment is still attached, and the reference is cleared in every case.
        FragmentWrapper fragment = fragmentRef.get();
        if (fragment != null && fragment.isAttached()) {
            fragment.getHelper().unregister(activityResultListener);
        }
        fragmentRef.clear();
    }

}
