/*
 * Drives sign-in, silent session restore, token refresh, visitor login, platform link and unlink,
 * and login-record upload. Third-party flows first get a PlatformAccount from LoginPluginManager
 * and then call a UserApi endpoint. UserApi callbacks hop to the main thread through ExecutorUtil
 * before they touch dialogs, SdkManager or the caller's Callback. Stored session data comes from
 * AccountStore, and hasValidLogin judges a session by comparing it with the stored login time.
 * Platform id 1 is treated as the visitor platform in loginVisitor and submitLogin.
 */
package h.a.a.util;

import android.app.Activity;
import android.text.TextUtils;

import com.sf.sdk.data.Channel;
import com.sf.sdk.data.UserAccount;

import sdk.core.LoadCallback;
import app.account.AccountStore;
import analytics.plugin.AnalyticsManager;
import app.server.api.LogApi;
import app.server.api.UserApi;
import app.plugin.LoginPluginManager;
import sdk.callback.Callback;
import app.util.DeviceUtils;
import h.a.a.config.NetworkMonitor;
import h.a.a.config.SdkManager;
import app.sdk.core.context.SdkContext;
import app.dialog.BaseDialog;
import ads.fragment.FragmentWrapper;
import app.sf.launcher.AccountLauncher;
import h.a.a.model.PlatformAccount;
import h.a.a.model.TimedValue;
import app.res.StringIds;
import sdk.log.SdkLogger;
import sdk.platform.PlatformIds;
import sdk.thread.ExecutorUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    /**
     * A stored session that is still valid is refreshed; otherwise the device's temporary uid is
     * used for a visitor login. This avoids the login screen, which restoreLogin opens instead.
     */
    public static void silentLogin(final Activity activity) {
        UserAccount account = AccountStore.getLoginUser();
        if (hasValidLogin(account)) {
            SdkLogger.info("SFSDK", "Start silent login. The last login uid:" + account.getUserId());
            refreshToken(activity, account);
        } else {
            String tempUid = DeviceUtils.getTempUid();
            SdkLogger.info("SFSDK", "Start silent login. The visitor login uid:" + tempUid);
            loginVisitor(activity, tempUid);
        }
    }

    /**
     * The current account is read before the plugin flow starts, so the link targets whoever was
     * signed in when linkAccount was called.
     */
    public static void linkAccount(final Activity activity,
                                   final int platform,
                                   final boolean showLoading,
                                   final Callback<UserAccount> callback) {
        final UserAccount currentAccount = SdkManager.getInstance().getCurrentAccount();
        AnalyticsManager.getInstance().notifyLinkBegin(platform, currentAccount);
        FragmentWrapper fragmentWrapper = FragmentWrapper.wrap(activity);
        // Plugin success continues in doLink. Plugin errors go to SdkManager.onSdkError and the
        // caller on the main thread, with no dialog to dismiss because none has been shown yet.
        LoginPluginManager.getInstance().loginForLink(fragmentWrapper, platform, new LoadCallback<PlatformAccount>() {
            @Override
            public void onSuccess(final PlatformAccount data) {
                doLink(activity, data, currentAccount, showLoading, callback);
            }

            @Override
            public void onError(final int code, final String message) {
                SdkLogger.error("SFSDK", PlatformIds.getPlatformName(platform) + " linked failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().onSdkError(code, message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }

    public static void unlinkAccount(final Activity activity,
                                     Channel channel,
                                     final boolean showLoading,
                                     final Callback<Object> callback) {
        // The channel type serves as the platform id.
        final int platform = channel.getType();
        final UserAccount currentAccount = SdkManager.getInstance().getCurrentAccount();
        AnalyticsManager.getInstance().notifyUnlinkBegin(platform, currentAccount);
        FragmentWrapper fragmentWrapper = FragmentWrapper.wrap(activity);
        // The platform's link sign-in runs first, and the PlatformAccount it yields is what
        // doUnlink sends to the server for removal; errors go to onUnlinkError instead of
        // onSdkError.
        LoginPluginManager.getInstance().loginForLink(fragmentWrapper, platform, new LoadCallback<PlatformAccount>() {
            @Override
            public void onSuccess(final PlatformAccount data) {
                doUnlink(activity, data, currentAccount, showLoading, callback);
            }

            @Override
            public void onError(final int code, final String message) {
                SdkLogger.error("SFSDK", PlatformIds.getPlatformName(platform) + " linked failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().onUnlinkError(code, message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Installs the stored account at once, then tries to renew its token on the server. The expiry
     * is shortened before onLoginSuccess, so SdkManager receives the remaining lifetime rather
     * than the original one.
     */
    public static void refreshToken(final Activity activity, final UserAccount account) {
        AnalyticsManager.getInstance().notifyRefreshToken("sdk_refresh_token", account);
        long loginTime = AccountStore.getLoginTime();
        long currentTime = SdkContext.getInstance().getServerClock().getLocalTime();
        // The expiry is in seconds and the clock in milliseconds. For example, an expiry of 3600
        // with 600,000 ms since login becomes 3600 - 600 = 3000.
        account.setExpireTime(account.getExpireTime() - (currentTime - loginTime) / 1000);
        SdkManager.getInstance().onLoginSuccess(account, false);

        NetworkMonitor monitor = NetworkMonitor.getInstance();
        // When offline, the account installed above stays in place: only a login record is saved,
        // analytics gets code -3, and no server call is made.
        if (!monitor.isConnected()) {
            String message = activity.getString(StringIds.TOKEN_EXPIRED_TIP);
            AccountStore.saveLoginRecord(account.getUserId());
            AnalyticsManager.getInstance().notifyRefreshTokenWithResult("sdk_refresh_token_failed",
                    account, -3, message);

            return;
        }

        UserApi.autoLoginRefreshToken(account, new Callback<UserAccount>() {
            @Override
            public void onFailure(final int code, final String message) {
                SdkLogger.error("SFSDK", "Token refresh failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsManager.getInstance().notifyRefreshTokenWithResult("sdk_refresh_token_failed",
                                account, code, message);
                        // A positive code ends the session. Type-1 accounts with codes other than
                        // 1003 or 1023 are cleared and replaced by a visitor login, and every
                        // other case logs out. A zero or negative code keeps the session and only
                        // saves a login record.
                        if (code > 0) {
                            if (shouldRefreshToken(code, account.getAccountType())) {
                                AccountStore.clearUser();
                                String uid = DeviceUtils.getTempUid();
                                loginVisitor(activity, uid);
                            } else {
                                SdkManager.getInstance().logoutUser(activity);
                            }
                        } else {
                            AccountStore.saveLoginRecord(account.getUserId());
                        }
                    }
                });
            }
            
            @Override
            public void onSuccess(final UserAccount refreshed) {
                SdkLogger.info("SFSDK", "Token refresh success.");
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsManager.getInstance().notifyRefreshToken("sdk_refresh_token_success", account);
                        // The server's account replaces the locally installed one through
                        // setCurrentAccount, not through a second onLoginSuccess call.
                        SdkManager.getInstance().setCurrentAccount(refreshed);
                    }
                });
            }
        });
    }

    /**
     * submitLogin reads the platform from getPlatform, so platform 1 marks this as a visitor
     * login, with the uid carried in the account id.
     */
    public static void loginVisitor(final Activity activity, String uid) {
        final PlatformAccount platformAccount = new PlatformAccount();
        platformAccount.setAccountId(uid);
        platformAccount.setPlatform(1);
        AnalyticsManager.getInstance().notifyLoginBegin(platformAccount.getPlatform());
        // Because hasAccount is false, submitLogin keeps the given uid instead of generating a new
        // one, and showLoading false means no dialog is shown.
        submitLogin(activity, platformAccount, false, false, null);
    }

    /**
     * Batches login records into one JSON array of uid, duration and eventname objects and uploads
     * it. On failure the whole list is saved back to AccountStore for a later attempt. The upload
     * callback runs without a main-thread hop.
     */
    public static void uploadLoginRecords(final List<TimedValue> records) {
        long current = System.currentTimeMillis();
        JSONArray array = new JSONArray();
        for (TimedValue value : records) {
            try {
                JSONObject object = new JSONObject();
                object.putOpt("uid", value.getName());
                // Every record is measured against one timestamp read before the loop, and
                // negative results are clamped to 0.
                long duration = Math.max(0, value.elapsedSince(current));
                object.putOpt("duration", duration);
                object.putOpt("eventname", "loginlog");
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogApi.uploadLog(array, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                SdkLogger.info("SFSDK", "Upload login record successfully.[" + records.size() + " records]");
            }

            @Override
            public void onFailure(int code, String message) {
                SdkLogger.error("SFSDK", "Upload login record failed. code:" + code + "; message:" + message);
                AccountStore.saveLoginRecords(records);
            }
        });
    }

    /**
     * New accounts always count as recent. Otherwise registerTime must fall within the last
     * 600,000 ms (10 min) of server time, and the user must not be in the registered-accounts
     * list. Any non-positive time, or a registerTime later than server time, gives false.
     */
    public static boolean isRecentLogin(final UserAccount user) {
        if (user.isNewAccount()) {
            return true;
        }

        long lastLogin = user.getRegisterTime();
        long serverTime = SdkContext.getInstance().getServerClock().getServerTime();
        long timeCost = serverTime - lastLogin;
        // Example: a registerTime of 1,000,000 and a server time of 1,300,000 give 300,000 ms,
        // which is inside the window. A server time of 1,700,000 gives 700,000, which is outside
        // it.
        if (lastLogin <= 0 || serverTime <= 0 || timeCost < 0 || timeCost >= 10 * 60 * 1000) {
            return false;
        }

        List<String> registerAccounts = AccountStore.getRegisterAccounts();
        if (registerAccounts != null && registerAccounts.contains(user.getUserId())) {
            return false;
        }

        return true;
    }

    /**
     * Acts like silentLogin when the session is valid, but without a valid session it opens the
     * login screen instead of signing in as a visitor.
     */
    public static void restoreLogin(final Activity activity) {
        UserAccount currentUser = AccountStore.getLoginUser();
        if (hasValidLogin(currentUser)) {
            refreshToken(activity, currentUser);
        } else {
            AccountLauncher.openLogin(activity);
        }
    }

    /**
     * Explicit sign-in with a chosen platform. On plugin success, submitLogin is told whether an
     * account is already active, so choosing visitor while signed in creates a new visitor id.
     * Plugin errors are reported on the calling thread, not posted to the main thread.
     */
    public static void login(final Activity activity,
                             final int platform,
                             final boolean showLoading,
                             final Callback<UserAccount> callback) {
        AnalyticsManager.getInstance().notifyLoginBegin(platform);
        FragmentWrapper fragmentWrapper = FragmentWrapper.wrap(activity);
        LoginPluginManager.getInstance().loginForSignIn(fragmentWrapper, platform, new LoadCallback<PlatformAccount>() {
            @Override
            public void onSuccess(PlatformAccount data) {
                boolean hasUser = SdkManager.getInstance().getCurrentAccount() != null;
                submitLogin(activity, data, hasUser, showLoading, callback);
            }

            @Override
            public void onError(int code, String message) {
                SdkLogger.error("SFSDK", PlatformIds.getPlatformName(platform) + " login failed. code:" + code + "; message:" + message);
                SdkManager.getInstance().handleLoginError(code, message);
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Shared last step of login and loginVisitor. It shows the optional dialog, may swap in a
     * fresh visitor id, then posts the account to UserApi.platformLogin with a LoginCallback
     * holding everything needed to finish.
     */
    private static void submitLogin(final Activity activity,
                                    final PlatformAccount platformAccount,
                                    boolean hasAccount,
                                    boolean showLoading,
                                    final Callback<UserAccount> callback) {
        final BaseDialog dialog = LoadingDialogs.showLoadingDialog(activity, showLoading);
        final int platform = platformAccount.getPlatform();
        // A fresh random id is used only when someone is already signed in, the platform is 1 and
        // visitor mode is enabled; LoginSuccessTask then saves that id as the new temp uid.
        // Because loginVisitor passes hasAccount false, its uid is always kept.
        final boolean visitorLogin = hasAccount && platform == 1
                && SdkContext.getInstance().isVisitorEnabled();
        if (visitorLogin) {
            platformAccount.setAccountId(DeviceUtils.generateRandomId());
            SdkLogger.info("SFSDK", "Visitor login uid:" + platformAccount.getAccountId());
        }

        UserApi.platformLogin(platformAccount, new LoginCallback(dialog, visitorLogin, platformAccount, callback, platform, activity));
    }

    /**
     * True only for account type 1 with a code other than 1003 or 1023.
     */
    private static boolean shouldRefreshToken(int code, int accountType) {
        return code != 1003
                && code != 1023
                && accountType == 1;
    }

    /**
     * Requires a non-null user with a non-empty uid and nickname, plus an expiry with more than 60
     * s left. Time is measured from AccountStore's login time using the local clock. This method
     * also changes the user object it is given.
     */
    public static boolean hasValidLogin(final UserAccount user) {
        if (user != null && !TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(user.getNickname())) {
            // Default expiry: 30 days, in seconds
            if (user.getExpireTime() == 0) {
                // 30 * 86400 = 2,592,000 seconds, and the default is written into the user object
                // itself.
                user.setExpireTime(30 * 86400);
            }

            long loginTime = AccountStore.getLoginTime();
            long currentTime = SdkContext.getInstance().getServerClock().getLocalTime();
            long timeTick = (currentTime - loginTime) / 1000;
            // The 60-second margin makes a session with under a minute left count as invalid. For
            // example, an expiry of 3600 s with 3541 s elapsed gives 3541 > 3540, so the result is
            // false.
            return timeTick <= (user.getExpireTime() - 60);
        }

        return false;
    }

    /**
     * Binds the platform account to the account captured in linkAccount through
     * UserApi.platformBind. On the main thread, each outcome dismisses the dialog first, then
     * notifies SdkManager, then the caller.
     */
    private static void doLink(final Activity activity, final PlatformAccount platformAccount, UserAccount account, boolean showLoading, final Callback<UserAccount> callback) {
        final BaseDialog dialog = LoadingDialogs.showLoadingDialog(activity, showLoading);
        // The platform is read from the platform account and used for logs and onLink.
        final int platform = platformAccount.getPlatform();
        UserApi.platformBind(platformAccount, account, new Callback<UserAccount>() {
            @Override
            public void onFailure(final int code, final String message) {
                SdkLogger.error("SFSDK", PlatformIds.getPlatformName(platform) + " link failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogs.dismissLoadingDialog(dialog);
                        SdkManager.getInstance().onSdkError(code, message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
            
            @Override
            public void onSuccess(final UserAccount linked) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogs.dismissLoadingDialog(dialog);
                        SdkManager.getInstance().onLinkSuccess(platform, linked);
                        if (callback != null) {
                            callback.onSuccess(linked);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the binding for the captured account's uid through UserApi.deleteBindLogin. It
     * follows the same order as doLink, but the caller's success value is always null.
     */
    private static void doUnlink(final Activity activity, PlatformAccount platformAccount, UserAccount account, boolean showLoading, final Callback<Object> callback) {
        final BaseDialog dialog = LoadingDialogs.showLoadingDialog(activity, showLoading);
        final int platform = platformAccount.getPlatform();
        UserApi.deleteBindLogin(account.getUserId(), platformAccount, new Callback<Object>() {
            @Override
            public void onFailure(final int code, final String message) {
                SdkLogger.error("SFSDK", PlatformIds.getPlatformName(platform) + " unlink failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogs.dismissLoadingDialog(dialog);
                        SdkManager.getInstance().onUnlinkError(code, message);
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogs.dismissLoadingDialog(dialog);
                        SdkManager.getInstance().onUnlink(platform);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

}
