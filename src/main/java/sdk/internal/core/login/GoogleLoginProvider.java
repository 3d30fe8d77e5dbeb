/*
 * Signs a user in with Google Sign-In and reports the outcome to LoginPluginManager. login()
 * requires Play services and a client built from the web client id in SdkContext. It registers an
 * activity-result listener on the fragment, shows a loading dialog, signs out any earlier account
 * and launches the sign-in intent with request code 100001. The listener passes that result to
 * handleSignInResult, which dismisses the dialog and reports a PlatformAccount or a failure with
 * code 1006. release() unregisters the listener and clears the fragment reference after a success
 * or when the host is destroyed.
 */
package sdk.internal.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.dialog.BaseDialog;
import ads.fragment.ActivityResultListenerAdapter;
import ads.fragment.FragmentWrapper;
import ads.fragment.LifecycleCallbacks;
import h.a.a.util.LoadingDialogs;
import sdk.log.SdkLogger;
import h.a.a.model.PlatformAccount;
import app.plugin.BasePlugin;
import app.plugin.LoginPluginManager;
import sdk.internal.core.res.Strings;
import app.sdk.core.context.SdkContext;
import sdk.playservices.PlayServicesUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * Google Sign-In login. The account is handed to LoginPluginManager packed into a PlatformAccount.
 */
public class GoogleLoginProvider extends BasePlugin {

    /**
     * Null until initClient finds a web client id; once built, it is reused.
     */
    private GoogleSignInClient signInClient;
    private BaseDialog signInDialog;

    public GoogleLoginProvider() {
        // pluginType identifies this provider in every LoginPluginManager notification it sends.
        this.pluginType = 3;
    }

    @Override
    public boolean isInstalled() {
        // Catching Throwable also covers linkage errors, so a missing sign-in library just yields
        // false.
        try {
            // GoogleSignInClient
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInClient");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * ready turns true only once a client exists; a missing web client id leaves it false without
     * an exception, with the reason logged by initClient.
     */
    public void initLogin() {
        try {
            if (ready) {
                SdkLogger.warn("SFSDK", "GoogleLogin init already. just ignore.");
                return;
            }
            initClient();
            if (signInClient == null) {
                return;
            }
            SdkLogger.info("SFSDK", "Google login initialized.");
            ready = true;
        } catch (Exception e) {
            SdkLogger.logException("SFSDK", "Google login init failed with exception.", e);
            ready = false;
            e.printStackTrace();
        }
    }

    @Override
    public void login(final FragmentWrapper fragment) {
        final Activity activity = fragment.getActivity();
        try {
            if (!PlayServicesUtil.ensurePlayServices(activity)) {
                return;
            }
            SdkLogger.info("SFSDK", "Google login called.");
            // One retry of init per login call; if it still fails, the caller receives a failure
            // with code 1006.
            if (!ready) {
                SdkLogger.info("SFSDK", "Google not initialized, just call init to retry.");
                initLogin();
            }
            if (!ready) {
                SdkLogger.error("SFSDK", "Google login init failed.");
                LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, activity.getString(Strings.drFailed));
                return;
            }
            // The listener is registered before the intent starts, so the result comes back to
            // this provider.
            fragment.getHelper().register(activityListener);
            setFragment(fragment);
            signInDialog = LoadingDialogs.showLoadingDialog(fragment.getActivity(), true);
            // A no-op here, since ready is only set once a client exists.
            initClient();
            signInClient.signOut(); //立即登出已经登录的账号;
            fragment.startActivityForResult(signInClient.getSignInIntent(), 100001);
        } catch (Exception e) {
            SdkLogger.logException("SFSDK", "Google login failed with exception.", e);
            e.printStackTrace();
            if (signInDialog != null && signInDialog.isShowing()) {
                signInDialog.dismiss();
                release();
            }
            // The localized failure text gets the exception message appended to it.
            LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, activity.getString(Strings.drFailed) + e.getMessage());
        }
    }

    @Override
    public void logout() {
        // No-op when no client was ever built; signOut runs asynchronously and its completion is
        // only logged.
        if (signInClient == null) {
            return;
        }
        try {
            signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    SdkLogger.info("SFSDK", "Google logout complete.");
                }
            });
        } catch (Exception ex) {
            SdkLogger.logException("SFSDK", "Google logout failed with exception.", ex);
            ex.printStackTrace();
        }
    }

    private void initClient() {
        if (signInClient == null) {
            String webClientId = SdkContext.getInstance().getGoogleWebClientId();
            if (TextUtils.isEmpty(webClientId)) {
                SdkLogger.error("SFSDK", "Google login init failed. Google web client id is not set in manager console.");
                return;
            }
            SdkLogger.info("SFSDK", "The GoogleSignIn web client id:" + webClientId);
            // Requesting an ID token for the web client id is what gives the account the token
            // that reportAccount passes on.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();
            // context is not declared here; it comes from BasePlugin.
            signInClient = GoogleSignIn.getClient(context, gso);
        }
    }

    /**
     * Field mapping is id to accountId, display name to displayName, id token to token, email to
     * email, and photo URL to photoUrl (null without a photo). Receivers must read the same
     * fields.
     */
    private void reportAccount(GoogleSignInAccount account) {
        PlatformAccount platformAccount = new PlatformAccount();
        platformAccount.setPlatform(pluginType);
        platformAccount.setAccountId(account.getId());
        platformAccount.setDisplayName(account.getDisplayName());
        platformAccount.setToken(account.getIdToken());
        platformAccount.setEmail(account.getEmail());
        Uri url = account.getPhotoUrl();
        platformAccount.setPhotoUrl(url == null ? null : url.toString());
        LoginPluginManager.getInstance().notifySuccess(pluginType, platformAccount);

        // 登录结束，释放额外的资源;
        release();
    }

    private String errorMessage(ApiException e) {
        // Null for any status code that is not in the table.
        return ERROR_MESSAGES.get(e.getStatusCode());
    }

    private void handleSignInResult(Intent data) {
        // The dialog is dismissed before the result is read, whatever the outcome.
        if (signInDialog != null && signInDialog.isShowing()) {
            signInDialog.dismiss();
        }

        FragmentWrapper fragment = fragmentRef.get();
        // With the fragment gone, context is null and no failure is sent.
        Context context = fragment == null ? null : fragment.getActivity();
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when sign-in failed or was cancelled.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // A null or expired account counts as a failure.
            if (account != null && !account.isExpired()) {
                // get account information
                SdkLogger.info("SFSDK", "Google login result. accountId: " + account.getId() + "; displayName:" + account.getDisplayName());
                reportAccount(account);
            } else {
                if (context != null) {
                    LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, context.getString(Strings.drFailed));
                }
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            SdkLogger.logException("SFSDK", "Google signInResult:failed code = " + e.getStatusCode() + ", message = " + errorMessage(e), e);
            if (context != null) {
                // The message looks like "[7]A network error occurred."; for a code missing from
                // the table, the text part is "null".
                LoginPluginManager.getInstance().notifyFailure(pluginType, 1006, String.format(Locale.getDefault(), "[%d]%s", e.getStatusCode(), errorMessage(e)));
            }
        }
    }

    /**
     * onDestroy releases the provider, and onActivityResult ignores any request code other than
     * the one login used.
     */
    private final LifecycleCallbacks activityListener = new ActivityResultListenerAdapter() {
        @Override
        public void onDestroy() {
            super.onDestroy();
            release();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != 100001) {
                return;
            }
            handleSignInResult(data);
        }
    };

    // 释放登录相关的资源;
    public void release() {
        // The listener is unregistered only while the fragment is attached, but the reference is
        // cleared in every case.
        FragmentWrapper fragment = fragmentRef.get();
        if (fragment != null && fragment.isAttached()) {
            fragment.getHelper().unregister(activityListener);
        }
        fragmentRef.clear();
    }

    /**
     * Keyed by ApiException status code and read only through errorMessage.
     */
    private static final HashMap<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>() {
        {
            put(2, "The installed version of Google Play services is out of date.");
            put(3, "The installed version of Google Play services has been disabled on this device.");
            put(4, "The client attempted to connect to the service but the user is not signed in.");
            put(5, "The client attempted to connect to the service with an invalid account name specified.");
            put(6, "Completing the operation requires some form of resolution.");
            put(7, "A network error occurred.");
            put(8, "An internal error occurred.");
            put(10, "The application is misconfigured.");
            put(13, "The operation failed with no more detailed information.");
            put(14, "A blocking call was interrupted while waiting and did not run to completion.");
            put(15, "Timed out while awaiting the result.");
            put(16, "The result was canceled either due to client disconnect.");
            put(17, "The client attempted to call a method from an API that failed to connect.");
            put(19, "There was a non-DeadObjectException RemoteException while calling a connected service.");
            put(20, "The connection was suspended while the call was in-flight.");
            put(21, "The connection timed-out while waiting for Google Play services to update.");
            put(22, "The connection timed-out while attempting to re-connect.");
        }
    };
}
