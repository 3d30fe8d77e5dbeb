/*
 * Singleton facade through which a game drives this SDK. Init flows from initialize() to
 * DomainConfigTask, then initWithDomain(), then the cached or fetched AppConfig, and ends in
 * finishInit(). finishInit() posts the listener notice and replays any login deferred during init.
 * Volatile flags record the init and login phases, and the public entry points check them before
 * acting. The session (loginAccount, the channel cache in accountInfoMap, the last role, the float
 * menu) is filled by onLoginSuccess() and related calls and is cleared by resetSession().
 * getCurrentActivity() reads the lifecycle tracker that attachApplication() registers.
 */
package h.a.a.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.safedk.android.utils.Logger;
import com.sf.sdk.data.Channel;
import com.sf.sdk.data.InitParams;
import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.PushMessage;
import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;
import com.sf.sdk.data.ProductInfo;
import com.sf.sdk.ui.activity.CancellationActivity;
import com.sf.sdk.ui.widget.floating.FloatLoginView;

import sdk.core.SdkListener;
import sdk.core.EventCallback;
import sdk.core.ListCallback;
import sdk.core.LoadCallback;
import sdk.core.PlatformAdapter;
import sdk.core.ResultCallback;
import sdk.core.PushCallback;
import app.account.AccountStore;
import analytics.plugin.AnalyticsManager;
import app.server.api.InitApi;
import app.server.api.OrderApi;
import app.server.api.RoleApi;
import app.server.api.UserApi;
import h.a.a.app.SdkBootstrap;
import sdk.callback.Callback;
import sdk.log.SdkLogger;
import sdk.platform.PlatformIds;
import app.sdk.core.context.SdkContext;
import app.dialog.BaseDialog;
import app.dialog.MessageDialog;
import h.a.a.util.AppUtils;
import h.a.a.util.LoadingDialogs;
import h.a.a.util.LoginController;
import app.sf.launcher.AccountLauncher;
import game.sdk.core.lifecycle.ActivityLifecycleTracker;
import sdk.internal.core.floating.FloatMenuController;
import h.a.a.model.DomainConfig;
import h.a.a.model.EmptyModel;
import h.a.a.model.QuestionConfig;
import h.a.a.model.RangeWindow;
import h.a.a.model.ServerUrls;
import h.a.a.model.TimedValue;
import sdk.pay.PaymentManager;
import sdk.plugin.PluginManager;
import game.sdk.core.res.StringIds;
import sdk.playservices.PlayServicesUtil;
import h.a.a.config2.AppConfig;
import h.a.a.config2.PlatformBinding;
import sdk.thread.ExecutorUtil;
import app.util.DeviceUtils;
import app.util.ErrorMessages;
import app.util.ImageLoader;
import app.util.LocaleUtils;
import app.util.ReflectUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkManager extends PlatformAdapter {

  private PushCallback pushCallback;
  /**
   * The token is kept after delivery, so each later setPushCallback() hands the same token to the
   * new handler.
   */
  private String pushToken;

  /**
   * Created lazily by showFloatView() with the app context and reused across logins; logoutUser()
   * dismisses it only while it is attached to a parent.
   */
  private FloatLoginView floatView;
  /**
   * Mirrors the last setDebugMode() value for isLogEnabled().
   */
  private volatile boolean logEnabled = false;
  /**
   * Account staged by setLinkAccount() for a pending link. onLinkSuccess() and resetSession()
   * clear it, and handleLoginError() uses it for code 1023 to build the browser URL.
   */
  private UserAccount linkAccount;
  /**
   * Last role that passed submitRoleInfo() validation; refreshFloatConfig() queries again with it.
   */
  private RoleInfo gameRoleData;

  /**
   * Held weakly so the SDK does not keep a finished activity alive. initialize() and login() set
   * it, and it stays null until one of them runs.
   */
  private WeakReference<Activity> activityRef = null;

  private EmptyModel extraConfig;

  /**
   * Starts as the bootstrap application; attachApplication() and initialize() replace it. Strings
   * and toasts use it so that they need no live activity.
   */
  private Context appContext;
  /**
   * Set only in finishInit() and never cleared, so a second initialize() takes the short replay
   * path once an AppConfig exists.
   */
  private volatile boolean sdkInitialized = false;
  /**
   * True from initWithDomain() until finishInit() or a failed config request; it stops
   * initWithDomain() re-entering and makes login() defer.
   */
  private volatile boolean initializing = false;
  /**
   * Set only by the auto-login path of login(); onLoginSuccess() and handleLoginError() clear it.
   * While it is set, another login() shows a toast instead.
   */
  private volatile boolean loginInProgress = false;
  /**
   * Set when login() arrives during init, and consumed once, either by finishInit()'s posted task
   * or by the init-failure path. These flags are volatile because network callbacks write them and
   * posted main-thread tasks read them.
   */
  private volatile boolean loginPendingAfterInit = false;
  /**
   * Receives false on session reset and before a refresh, then question availability after each
   * successful float-config query.
   */
  private ResultCallback<Boolean> questionnaireCallback;
  /**
   * The current session; null means logged out. pay(), queryChannelList(), submitRoleInfo() and
   * confirmCancellation() all refuse to run while it is null.
   */
  private UserAccount loginAccount;
  private ListCallback productListCallback;
  private ImageLoader imageLoader;

  /**
   * One controller reused across sessions. It is shown or updated after a float-config query and
   * hidden on reset or when its activity is destroyed.
   */
  private final FloatMenuController floatMenu = new FloatMenuController();
  /**
   * Supplied through setProductList(); refreshProducts() clears it in place rather than replacing
   * it.
   */
  private List<ProductInfo> productList;
  /**
   * Keyed by Channel.getType(), so a later channel with the same type overwrites an earlier one.
   * It is concurrent because network callbacks fill it while isVisitorAccount() may read it.
   */
  private final Map<Integer, Channel> accountInfoMap = new ConcurrentHashMap<>();
  private PlatformSdk loginService;
  /**
   * Starts at 0, so the first resume passes the 60-second gate once the device has been up more
   * than a minute.
   */
  private long lastMemoryCheck;

  /**
   * Set by initialize(). Every notification checks it for null because the public methods can be
   * reached before initialize().
   */
  private SdkListener initListener;

  /**
   * Source of the top activity for getCurrentActivity(). It hides the float menu when the
   * remembered activity is destroyed and runs the memory check on resume.
   */
  private final ActivityLifecycleTracker activityCallbacks =
      new ActivityLifecycleTracker() {

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
          super.onActivityDestroyed(activity);
          // Only the activity held in activityRef counts; destroying any other activity leaves the
          // menu showing.
          if (activityRef != null && activity == activityRef.get()) {
            if (floatMenu.isShowing()) {
              floatMenu.hide();
            }
          }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
          super.onActivityResumed(activity);
          // The memory check runs only after init has finished and while someone is logged in.
          if (!sdkInitialized || loginAccount == null) return;
          checkLowMemory(activity);
        }
      };

  /**
   * On reconnect it retries the init-config fetch if none has succeeded yet, and flushes queued
   * login records. Disconnects are only logged.
   */
  private final NetworkMonitor.NetworkListener networkListener =
      new NetworkMonitor.NetworkListener() {

        @Override
        public void onNetworkChanged(boolean connected, String networkType) {
          SdkLogger.info("SFSDK", "The network type changed:" + networkType);
          if (connected) {
            retryConfigRequest();
            uploadPendingRecords();
          }
        }
      };

  /**
   * Reached from submitRoleInfo() for submit type 4.
   */
  private void notifyListenerClosed() {
    if (initListener != null) {
      initListener.onExit();
    }
  }

  /**
   * The linked account becomes the logged-in account. It is persisted, its user id goes to the
   * login service and analytics, and the listener hears about it before analytics does.
   */
  public void onLinkSuccess(int channel, UserAccount account) {
    SdkLogger.info(
        "SFSDK",
        PlatformIds.getPlatformName(channel) + " link successfully. The uid:" + account.getUserId());
    linkAccount = null;
    loginAccount = account;

    AccountStore.saveLoginUser(account);
    AccountStore.saveLoginHistory(account);

    getLoginService().setUserId(account.getUserId());
    AnalyticsManager.getInstance().notifySetUserId(account.getUserId());
    if (initListener != null) {
      initListener.onLinkSuccess(loginAccount);
    }
    AnalyticsManager.getInstance().notifyLinkSuccess(channel, loginAccount);
    // The null consumer still refreshes accountInfoMap, because queryChannelList() caches the
    // result before it looks at any callback.
    fetchChannelList(null);
  }

  /**
   * The old list is cleared and payment state reset only if a list was ever set. A failed product
   * fetch is ignored, so PaymentManager keeps whatever the reset left.
   */
  private void refreshProducts() {
    if (productList != null) {
      productList.clear();
      PaymentManager.getInstance().reset();
    }
    OrderApi.getProducts(
        new Callback<List<String>>() {

          @Override
          public void onSuccess(List<String> productIds) {
            PaymentManager.getInstance().setProductIds(productIds);
          }

          @Override
          public void onFailure(int code, String message) {}
        });
  }

  /**
   * Shared by logoutUser() and exitSdk(). It drops the role, both accounts, the channel cache, the
   * float menu, the stored question config, the login time and the stored user, then logs out of
   * the login plugins.
   */
  private void resetSession() {
    gameRoleData = null;
    loginAccount = null;
    linkAccount = null;

    accountInfoMap.clear();

    floatMenu.hide();

    SdkContext.getInstance().setQuestionConfig(null);
    SdkContext.getInstance().setLastLoginTime(0);

    AccountStore.clearUser();

    app.plugin.LoginPluginManager.getInstance().logout();
    // The questionnaire handler is told false so the game hides any questionnaire entry for the
    // old session.
    if (questionnaireCallback != null) {
      questionnaireCallback.onResult(false);
    }
  }

  /**
   * Both flags flip before the main-thread post, so a deferred login() run from it sees the SDK
   * as ready and does not just re-queue itself.
   */
  private void finishInit(Activity activity) {
    sdkInitialized = true;
    initializing = false;

    // Inside the posted task the listener gets onInitSuccess() before a deferred login runs, so
    // the game always sees init succeed first.
    ExecutorUtil.runOnMainThread(
        new Runnable() {

          @Override
          public void run() {
            SdkLogger.info("SFSDK", "Sdk init successful.");
            AnalyticsManager.getInstance().notifyInitSuccess();
            AnalyticsManager.getInstance().notifyReady();
            PluginManager.getInstance().initLogin(appContext);
            PluginManager.getInstance().initPayment(appContext);
            if (initListener != null) {
              initListener.onInitSuccess();
            }
            // The privacy check runs only when no login was deferred; a deferred login replaces it
            // for this pass.
            if (loginPendingAfterInit) {
              loginPendingAfterInit = false;
              SdkManager.this.login(activity);
            } else {
              SdkConfig.checkPrivacy(activity);
            }
            // Exceptions from the reflectively created login service or from the record upload are
            // caught here, so they do not escape the posted task.
            try {
              getLoginService().prepareActivity(activity);
              if (NetworkMonitor.getInstance().isConnected()) {
                SdkManager.this.uploadPendingRecords();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Replaces the whole cache. A null or empty list leaves it empty, which lets isVisitorAccount()
   * report true for an account of type 1.
   */
  private void cacheAccounts(List<Channel> accounts) {
    accountInfoMap.clear();
    if (accounts != null && !accounts.isEmpty()) {
      for (Channel account : accounts) {
        accountInfoMap.put(account.getType(), account);
      }
    }
  }

  /**
   * Refills SdkContext only where data is missing: domains if the server URLs are null or invalid,
   * and the AppConfig if none is set. Each comes from its persisted copy.
   */
  private void restoreCachedConfig() {
    ServerUrls urls = SdkContext.getInstance().getServerUrls();
    if (urls == null || !urls.isValid()) {
      DomainConfig domainConfig = SdkConfig.getDomainConfig();
      if (domainConfig != null) {
        SdkContext.getInstance().setDomainConfig(domainConfig);
      }
    }
    if (SdkContext.getInstance().getAppConfig() == null) {
      AppConfig config = SdkConfig.getInitConfig();
      if (config != null) {
        SdkContext.getInstance().setAppConfig(config);
      }
    }
  }

  /**
   * Runs only after init, and only until one config fetch has succeeded; it uses the tracker's top
   * activity, not the one from init.
   */
  private void retryConfigRequest() {
    if (sdkInitialized && !configRequested) {
      requestInitConfig(getCurrentActivity());
    }
  }

  /**
   * Set only when requestInitConfig() succeeds and never cleared, so after one success reconnects
   * no longer trigger a fetch.
   */
  private volatile boolean configRequested = false;

  /**
   * Shows a loading dialog while the cancellation status is queried. On success it opens
   * CancellationActivity for a result with request code 8005; on failure it maps some codes to a
   * message dialog.
   */
  private void startAccountCancellation(Activity activity) {
    BaseDialog dialog = LoadingDialogs.showLoadingDialog(activity, true);

    UserApi.queryCancelStatus(
        loginAccount,
        new Callback<RangeWindow>() {

          @Override
          public void onSuccess(RangeWindow response) {
            ExecutorUtil.runOnMainThread(
                new Runnable() {

                  private void startActivityForResultSafely(
                      Activity target, Intent intent, int requestCode) {
                    Logger.d(
                        "SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
                    if (intent == null) {
                      return;
                    }
                    target.startActivityForResult(intent, requestCode);
                  }

                  @Override
                  public void run() {
                    LoadingDialogs.dismissLoadingDialog(dialog);
                    Intent intent = new Intent(activity, CancellationActivity.class);
                    startActivityForResultSafely(activity, intent, 8005);
                  }
                });
          }

          @Override
          public void onFailure(int code, String message) {
            ExecutorUtil.runOnMainThread(
                new Runnable() {

                  @Override
                  public void run() {
                    LoadingDialogs.dismissLoadingDialog(dialog);
                    String message = null;
                    // Codes other than 1018, 1019 and 1020 leave message null, so only the loading
                    // dialog is dismissed and nothing else is shown.
                    switch (code) {
                      case 1018:
                        message = activity.getString(StringIds.cancel_error_1018);
                        break;
                      case 1019:
                        message = activity.getString(StringIds.cancel_error_1019);
                        break;
                      case 1020:
                        message = activity.getString(StringIds.cancel_error_1020);
                        break;
                    }
                    if (!TextUtils.isEmpty(message)) {
                      MessageDialog dialog = new MessageDialog(activity, message);
                      dialog.showWithOptions(false, true);
                      dialog.show();
                    }
                  }
                });
          }
        });
  }

  /**
   * Fetches the AppConfig from the server. A success stores it, finishes init if that has not
   * happened, and persists it for the cached path in initWithDomain(). A failure is reported only
   * if init never finished, so a failed background refresh after a cached start stays silent.
   */
  private void requestInitConfig(Activity activity) {
    try {
      UserApi.initDevice(
          new Callback<AppConfig>() {

            @Override
            public void onSuccess(AppConfig config) {
              // Set first, so retryConfigRequest() stops as soon as any fetch succeeds.
              configRequested = true;
              SdkLogger.info("SFSDK", "Sdk init config has been requested successfully.");
              AnalyticsManager.getInstance().trackEventAll("sdk_init_config", new HashMap<>(), null);
              SdkContext.getInstance().setAppConfig(config);
              // When initWithDomain() already finished from a cached config, this fetch only
              // replaces that config and does not run finishInit() a second time.
              if (!sdkInitialized) {
                finishInit(activity);
              }
              SdkConfig.saveInitConfig(config);
              AnalyticsManager.getInstance().initThinkingData(appContext);
            }

            @Override
            public void onFailure(int code, String message) {
              initializing = false;
              if (!sdkInitialized) {
                SdkLogger.error("SFSDK", "Sdk init failed. code:" + code + "; message:" + message);
                ExecutorUtil.runOnMainThread(
                    new Runnable() {

                      @Override
                      public void run() {
                        notifyInitFailed(code, message);
                        // A login deferred by login() during init is failed here with the same
                        // code, so the caller gets a login result either way.
                        if (loginPendingAfterInit) {
                          loginPendingAfterInit = false;
                          if (initListener != null) {
                            initListener.onLoginFailed(code, message);
                          }
                        }
                      }
                    });
              }
            }
          });
    } catch (Exception e) {
      // A throw while starting the request is reported like a failure, with code -1 and the
      // exception message appended to the localized init-failed text.
      initializing = false;
      if (!sdkInitialized) {
        SdkLogger.error("SFSDK", "Sdk init failed with exception:" + e.getMessage());
        ExecutorUtil.runOnMainThread(
            new Runnable() {

              @Override
              public void run() {
                String message = appContext.getString(StringIds.init_failed);
                notifyInitFailed(-1, message + ": " + e.getMessage());
              }
            });
      }
    }
  }

  /**
   * Private so only InstanceHolder builds it. The bootstrap application serves as context until
   * attachApplication() or initialize() supplies one.
   */
  private SdkManager() {
    this.appContext = SdkBootstrap.getApplication();
  }

  /**
   * The holder class is initialized on the first getInstance() call, so the instance is created
   * once, under the JVM's class-initialization lock.
   */
  private static class InstanceHolder {

    @SuppressLint("StaticFieldLeak")
    private static final SdkManager instance = new SdkManager();
  }

  public static SdkManager getInstance() {
    return SdkManager.InstanceHolder.instance;
  }

  /**
   * At most once per 60 seconds, and only when the system does not report low memory, the payment
   * manager is re-attached to the resumed activity. Example: last check at 100000 ms; a resume at
   * 150000 is skipped (50000 ≤ 60000), and a resume at 170000 runs and records 170000.
   */
  private void checkLowMemory(@NonNull Activity activity) {
    android.app.ActivityManager.MemoryInfo memoryInfo = AppUtils.getMemoryInfo(activity.getApplication());
    if (memoryInfo != null
        && !memoryInfo.lowMemory
        && SystemClock.elapsedRealtime() - lastMemoryCheck > 60 * 1000L) {
      lastMemoryCheck = SystemClock.elapsedRealtime();
      PaymentManager.getInstance().attachActivity(activity);
    }
  }

  /**
   * Continues init once domains are known. A cached AppConfig finishes init at once and is
   * refreshed in the background if the device is online; with no cache, init waits for the fetch,
   * which finishes it on success.
   */
  final void initWithDomain(@NonNull Activity activity, @NonNull ServerUrls urls) {
    // Example: after a cached start, initializing is already false and sdkInitialized is true with
    // a config set, so a later DomainConfigCallback returns here without doing anything.
    if (initializing || (sdkInitialized && SdkContext.getInstance().getAppConfig() != null))
      return;
    initializing = true;
    if (SdkLogger.enabled) {
      SdkLogger.info("SFSDK", "Sdk apiUrl:" + urls.getApiUrl());
      SdkLogger.info("SFSDK", "Sdk customerUrl:" + urls.getCustomerUrl());
    }
    AppConfig config = SdkConfig.getInitConfig();
    if (config != null) {
      SdkLogger.info("SFSDK", "Sdk init config has been read successfully.");
      SdkContext.getInstance().setAppConfig(config);
      finishInit(activity);
      if (NetworkMonitor.getInstance().isConnected()) {
        requestInitConfig(activity);
      }
    } else {
      requestInitConfig(activity);
    }
  }

  /**
   * roleInfo is null for the query made at login and is the submitted role after a type-2 submit.
   * A failure is only logged: the menu stays as it was and the questionnaire handler is not
   * called.
   */
  private void queryFloatConfig(RoleInfo roleInfo) {
    UserApi.fetchWindowConfig(
        loginAccount,
        roleInfo,
        new Callback<QuestionConfig>() {

          @Override
          public void onSuccess(QuestionConfig config) {
            SdkLogger.info("SFSDK", "Float config query successfully. The state is " + config.isWindowEnabled());
            SdkContext.getInstance().setQuestionConfig(config);
            ExecutorUtil.runOnMainThread(
                new Runnable() {
                  @Override
                  public void run() {
                    if (config != null && config.isWindowEnabled()) {
                      // A menu that is already showing is updated in place; otherwise it is bound
                      // to the remembered activity and shown.
                      if (floatMenu.isShowing()) {
                        floatMenu.updateMenus(config);
                        SdkLogger.info("SFSDK", "Float menu has been refreshed.");
                      } else {
                        floatMenu.setActivity(activityRef.get());
                        floatMenu.show();
                      }
                    }
                    if (questionnaireCallback != null) {
                      questionnaireCallback.onResult((config != null) && config.isQuestionAvailable());
                    }
                  }
                });
          }

          @Override
          public void onFailure(int code, String message) {
            SdkLogger.error("SFSDK", "Float config query failed. code:" + code + "; message:" + message);
          }
        });
  }

  /**
   * Records the new session, persists it only when storedFlag is true, and propagates the user id.
   * It then notifies analytics and the listener, shows the float view, and starts the channel,
   * float-config, product and payment follow-ups.
   */
  public void onLoginSuccess(UserAccount account, boolean storedFlag) {
    SdkLogger.info(
        "SFSDK",
        "Sdk login successfully. The account type:"
            + account.getAccountType()
            + ", uid:"
            + account.getUserId());
    loginInProgress = false;
    loginAccount = account;
    // The cache is emptied so isVisitorAccount() reflects only the new account until
    // fetchChannelList() refills it.
    accountInfoMap.clear();
    SdkContext.getInstance().setLastLoginTime(System.currentTimeMillis());
    if (storedFlag) {
      AccountStore.saveLoginUser(account);
      AccountStore.saveLoginHistory(account);
    }
    getLoginService().setUserId(account.getUserId());
    AnalyticsManager.getInstance().notifySetUserId(account.getUserId());

    // A login that LoginController treats as recent is also recorded as a registration and
    // reported to analytics.
    if (LoginController.isRecentLogin(account)) {
      AccountStore.saveRegisterAccount(account.getUserId());
      AnalyticsManager.getInstance().notifyRegister(account);
    }

    AnalyticsManager.getInstance().notifyLoginSuccess(account);

    HashMap<String, Object> params = new HashMap<>();
    // The "success" field records only whether a listener existed to receive the login, not the
    // outcome of the login itself.
    params.put("success", initListener != null);
    params.put("account_type", account.getAccountType());
    params.put("user_id", account.getUserId());
    params.put("user_name", account.getLoginName());
    // Only SdkConfig.lastFourChars() of the nickname is logged, not the full value.
    params.put("token_suffix", SdkConfig.lastFourChars(account.getNickname()));

    AnalyticsManager.getInstance().trackEventAll("sdk_login_success_notify", params, null);

    if (initListener != null) {
      initListener.onLoginSuccess(account);
    }
    // The float view appears only if the remembered activity is still alive.
    Activity activity = activityRef.get();
    if (activity != null) {
      showFloatView(activity);
    }
    fetchChannelList(null);
    queryFloatConfig(null);

    refreshProducts();
    InitApi.init(appContext, account.getUserId());
    PaymentManager.getInstance().attachActivity(getCurrentActivity());
  }

  /**
   * Visitor means getAccountType() is 1 (logged as the account type) and no channels are linked, or
   * the only one cached is channel 1. Reads the cache filled by queryChannelList().
   */
  public boolean isVisitorAccount() {
    // Example: a type-1 account whose cache holds only channel 1 counts as a visitor; adding
    // channel 2 makes the size 2, and the result becomes false.
    return (loginAccount != null)
        && loginAccount.getAccountType() == 1
        && ((accountInfoMap.isEmpty())
            || (accountInfoMap.size() == 1 && accountInfoMap.containsKey(1)));
  }

  public boolean isLogEnabled() {
    return logEnabled;
  }

  /**
   * Runs the same reset as logout, but the listener gets onAccountDeleted() instead of onLogout(),
   * and the float view and analytics are left alone.
   */
  public void exitSdk() {
    resetSession();
    if (initListener != null) {
      initListener.onAccountDeleted();
    }
  }

  /**
   * Stored first, then replayed to any handler already set; a handler set later gets it from
   * setPushCallback(). Either order delivers the value.
   */
  public void setPushToken(String pushToken) {
    this.pushToken = pushToken;
    // Posted so the handler receives the token on the main thread. Delivery reuses
    // setPushCallback() with the current handler.
    ExecutorUtil.runOnMainThread(
        new Runnable() {
          @Override
          public void run() {
            setPushCallback(pushCallback);
          }
        });
  }

  /**
   * Refuses finishing or destroyed activities and shows a toast before init. Otherwise it puts any
   * missing cached configs back into SdkContext before opening the service screen.
   */
  public void openUserCenter(@NonNull Activity activity) {
    if (activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    if (!sdkInitialized) {
      LocaleUtils.showToastRes(activity, StringIds.sdk_not_initialized);
      return;
    }
    restoreCachedConfig();
    AccountLauncher.openService(activity);
  }

  /**
   * Same replay as setPushToken(): whichever of the list and the callback comes second triggers
   * delivery.
   */
  public void setProductList(List<ProductInfo> products) {
    this.productList = products;
    ExecutorUtil.runOnMainThread(
        new Runnable() {
          @Override
          public void run() {
            setProductListCallback(productListCallback);
          }
        });
  }

  /**
   * An empty push token is never delivered.
   */
  public void setPushCallback(PushCallback pushCallback) {
    this.pushCallback = pushCallback;
    if (pushCallback != null && !TextUtils.isEmpty(pushToken)) {
      this.pushCallback.onPushToken(pushToken);
    }
  }

  /**
   * A null list is never delivered, but an empty list is. The handler is called on whatever thread
   * called this method.
   */
  public void setProductListCallback(@Nullable ListCallback productListCallback) {
    this.productListCallback = productListCallback;
    if (productListCallback != null && productList != null) {
      productListCallback.onDataReceived(productList);
    }
  }

  /**
   * Link failures: analytics gets the raw message, while the toast and the listener get the text
   * mapped through ErrorMessages.
   */
  public void onSdkError(int code, String message) {
    AnalyticsManager.getInstance().notifyLinkFailed(code, message);
    message = ErrorMessages.getErrorMessage(code, message);

    LocaleUtils.showToast(appContext, message);
    if (initListener != null) {
      initListener.onLinkFailed(code, message);
    }
  }

  public void setLinkAccount(UserAccount account) {
    this.linkAccount = account;
  }

  /**
   * The listener always gets onLoginFailed(), after any UI. Code 1023 with a staged link account
   * shows a dialog whose confirm opens a URL built from the API base and that account. Code 1003
   * builds a message dialog, code 1002 is silent and reports a null message, and any other code
   * shows a toast. Example: handleLoginError(1002, "x") produces no UI and calls
   * onLoginFailed(1002, null).
   */
  public void handleLoginError(int code, String message) {
    loginInProgress = false;
    AnalyticsManager.getInstance().notifyLoginFailed(code, message);
    Activity activity = getCurrentActivity();
    if (code == 1023 && linkAccount != null) {
      message = appContext.getString(StringIds.login_error_1023);
      final MessageDialog dialog = new MessageDialog(activity, message);
      dialog.setConfirmText(appContext.getString(StringIds.dialog_confirm));
      dialog.setListener(
          new MessageDialog.MessageListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onConfirm() {
              String url =
                  AppUtils.buildRequestUrl(
                      SdkContext.getInstance().getApiBaseUrl(), linkAccount);
              AppUtils.openUrlInBrowser(appContext, url);
            }
          });
      dialog.show();
    } else if (code == 1003) {
      message = ErrorMessages.getErrorMessage(code, message);
      MessageDialog dialog = new MessageDialog(activity, message);
      dialog.showWithOptions(false, true);
    } else if (code != 1002) {
      message = ErrorMessages.getErrorMessage(code, message);
      LocaleUtils.showToast(appContext, message);
    } else {
      message = null;
    }
    if (initListener != null) {
      initListener.onLoginFailed(code, message);
    }
  }

  /**
   * Unlike exitSdk(), it also dismisses an attached float view and reports the logout to
   * analytics.
   */
  public void logoutUser(Activity activity) {
    resetSession();

    SdkLogger.info("SFSDK", "The current user is logged out.");
    if (initListener != null) {
      initListener.onLogout();
    }
    if (floatView != null && floatView.getParent() != null) {
      floatView.dismiss();
    }
    AnalyticsManager.getInstance().notifyLogout();
  }

  /**
   * Replaces and persists the account without the listener, analytics or follow-up requests that
   * onLoginSuccess() makes.
   */
  public void setCurrentAccount(UserAccount account) {
    loginAccount = account;
    AccountStore.saveLoginUser(account);
    AccountStore.saveLoginHistory(account);
  }

  /**
   * Opens the community screen only when the feature switches allow it; otherwise it shows a
   * feature-unavailable toast.
   */
  public void openRechargeCenter(@NonNull Activity activity) {
    if (activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    if (!sdkInitialized) {
      LocaleUtils.showToastRes(activity, StringIds.sdk_not_initialized);
      return;
    }
    AppConfig.FeatureSwitches switches = SdkContext.getInstance().getFeatureSwitches();
    if (switches != null && switches.isCommunityEnabled()) {
      restoreCachedConfig();
      AccountLauncher.openCommunity(activity);
      return;
    }
    LocaleUtils.showToastRes(activity, StringIds.feature_unavailable);
  }

  @Override
  public String getAdvertisingId() {
    return DeviceUtils.getAdvertisingId();
  }

  /**
   * Shared failure path for pay(). The message is replaced with mapped text only when it is empty;
   * the toast and onPayFailed() then get the same text.
   */
  public void showError(int code, String message) {
    if (TextUtils.isEmpty(message)) {
      message = ErrorMessages.getErrorMessage(code, message);
    }
    LocaleUtils.showToast(appContext, message);
    if (initListener != null) {
      initListener.onPayFailed(code, message);
    }
  }

  @Override
  public void init(@NonNull Activity activity, @NonNull SdkListener listener) {
    h.a.a.config2.SdkConfig credentials = SdkContext.getInstance().getSdkConfig();
    InitParams initParams =
        new InitParams.Builder()
            .setAppId(credentials.getSdkAppId())
            .setAppKey(credentials.getSdkAppKey())
            .build();
    initialize(activity, initParams, listener);
  }

  @Override
  public void requestReview(
      @NonNull Activity activity, @Nullable ResultCallback<Boolean> callback) {

    // During init or before it, the callback gets false at once and the login service is not
    // touched.
    if (initializing || !sdkInitialized) {
      SdkLogger.info("SFSDK", appContext.getString(StringIds.sdk_not_initialized));
      if (callback != null) {
        callback.onResult(false);
      }
      return;
    }
    getLoginService().requestReview(activity, callback);
  }

  /**
   * Checks, in order, that init has finished, that someone is logged in and that the network is
   * up, showing a toast and logging at the first that fails. Only a confirmed dialog starts the
   * cancellation request.
   */
  public void confirmCancellation(@NonNull Activity activity) {
    if (!sdkInitialized) {
      String message = activity.getString(StringIds.sdk_not_initialized);
      SdkLogger.info("SFSDK", message);
      LocaleUtils.showToast(activity, message);
      return;
    }
    if (loginAccount == null) {
      String message = activity.getString(StringIds.user_not_logged_in);
      SdkLogger.info("SFSDK", message);
      LocaleUtils.showToast(activity, message);
      return;
    }
    if (!NetworkMonitor.getInstance().isConnected()) {
      String message = activity.getString(StringIds.network_unavailable);
      SdkLogger.info("SFSDK", message);
      LocaleUtils.showToast(activity, message);
      return;
    }
    MessageDialog dialog =
        new MessageDialog(
            activity,
            activity.getString(StringIds.cancel_account_title),
            activity.getString(StringIds.cancel_account_message));
    dialog.setListener(
        new MessageDialog.MessageListener() {
          @Override
          public void onCancel() {}

          @Override
          public void onConfirm() {
            startAccountCancellation(activity);
          }
        });
    dialog.show();
  }

  @Override
  public void login(@NonNull Activity activity) {
    if (initializing) {
      // Repeated calls during init collapse into one deferred login, which finishInit() or the
      // failure path consumes.
      loginPendingAfterInit = true;
      SdkLogger.warn(
          "SFSDK",
          "Sdk is now initializing, login will be called after init.");
      return;
    }
    if (!sdkInitialized) {
      String message = activity.getString(StringIds.sdk_not_initialized);
      SdkLogger.info("SFSDK", message);
      if (initListener != null) {
        initListener.onLoginFailed(-1, message);
      }
      return;
    }
    if (!SdkContext.getInstance().isConfigReady()) {
      String message = activity.getString(StringIds.login_config_not_ready);
      SdkLogger.info("SFSDK", message);
      handleLoginError(-1, message);
      return;
    }
    if (loginInProgress) {
      LocaleUtils.showToast(activity, activity.getString(StringIds.login_in_progress));
      return;
    }
    // Stored before the login starts, so the float view and menu shown after success bind to this
    // activity.
    activityRef = new WeakReference<>(activity);
    if (SdkContext.getInstance().isAutoLoginEnabled()) {
      loginInProgress = true;
      LoginController.silentLogin(activity);
    } else {
      LoginController.restoreLogin(activity);
    }
  }

  @Override
  public void logout(@NonNull Activity activity) {
    SdkLogger.info("SFSDK", "Sdk logout called");
    // With nobody logged in, this returns without calling the listener's onLogout().
    if (loginAccount == null) {
      return;
    }
    logoutUser(activity);
  }

  private void showFloatView(Activity activity) {
    if (floatView == null) {
      floatView = new FloatLoginView(appContext);
    }
    floatView.show(activity);
  }

  /**
   * Reports false first, then re-queries with the last role passed to submitRoleInfo(); this may be null
   * before any role is passed.
   */
  public void refreshFloatConfig() {
    if (questionnaireCallback != null) {
      questionnaireCallback.onResult(false);
    }
    queryFloatConfig(gameRoleData);
  }

  /**
   * Opens the account launcher's user center with the "question" section and no state checks.
   */
  @Override
  public void openQuestionnaire(Activity activity) {
    AccountLauncher.openUserCenter(activity, "question");
  }

  /**
   * Unlink failures reach only analytics and a toast; the listener is not told.
   */
  public void onUnlinkError(int code, String message) {
    AnalyticsManager.getInstance().notifyUnlinkFailed(code, message);
    message = ErrorMessages.getErrorMessage(code, message);
    LocaleUtils.showToast(appContext, message);
  }

  @Override
  public void payThirdParty(@NonNull OrderInfo config) {
    if (!sdkInitialized) {
      LocaleUtils.showToast(appContext, appContext.getString(StringIds.sdk_not_initialized));
      return;
    }
    if (loginAccount == null) {
      LocaleUtils.showToast(appContext, appContext.getString(StringIds.user_not_logged_in));
      return;
    }
    if (config != null && extraConfig != null) {
      throw null;
    }
  }

  @Override
  public void pay(@NonNull Activity activity, @NonNull OrderInfo orderInfo) {
    if (activity.isFinishing() || activity.isDestroyed()) {
      return;
    }
    if (!sdkInitialized) {
      showError(-1, activity.getString(StringIds.sdk_not_initialized));
      return;
    }
    if (loginAccount == null) {
      String message = activity.getString(StringIds.user_not_logged_in);
      SdkLogger.error("SFSDK", message);
      showError(-1, message);
      return;
    }
    if (!SdkContext.getInstance().isPayAvailable()) {
      String message = activity.getString(StringIds.pay_unavailable);
      SdkLogger.error("SFSDK", message);
      showError(-1, message);
      return;
    }
    if (!NetworkMonitor.getInstance().isConnected()) {
      showError(-3, activity.getString(StringIds.network_unavailable));
      return;
    }
    // The payment runs with the current session account captured at this call.
    PaymentManager.getInstance().pay(activity, orderInfo, loginAccount);
  }

  public Activity getCurrentActivity() {
    return activityCallbacks.getTopActivity();
  }

  @Override
  public void setDebugMode(boolean enable) {
    logEnabled = enable;
    SdkLogger.setLocalEnabled(enable);
    AnalyticsManager.getInstance().notifyDebugMode(enable);
  }

  @Override
  public void setQuestionnaireCallback(@Nullable ResultCallback<Boolean> callback) {
    this.questionnaireCallback = callback;
    if (callback != null) {
      QuestionConfig config = SdkContext.getInstance().getQuestionConfig();
      this.questionnaireCallback.onResult(config != null && config.isQuestionAvailable());
    }
  }

  @Override
  public void submitRoleInfo(
      @NonNull Activity activity, @NonNull RoleInfo roleInfo, @Nullable EventCallback callback) {
    try {
      if (loginAccount == null || TextUtils.isEmpty(loginAccount.getUserId())) {
        SdkLogger.error("SFSDK", "Failed to submit game data, the current login user is null.");
        if (callback != null) {
          callback.onError(-1, appContext.getString(StringIds.user_not_logged_in));
        }
        return;
      }
      // A role needs a valid submit type plus a non-empty role id and server id; any one missing
      // rejects it.
      if (!AppUtils.isValidStatus(roleInfo.getSubmitType())
          || TextUtils.isEmpty(roleInfo.getRoleId())
          || TextUtils.isEmpty(roleInfo.getServerId())) {
        SdkLogger.error("SFSDK", "Failed to submit game data, invalid params.");
        if (callback != null) {
          callback.onError(-1, appContext.getString(StringIds.invalid_params));
        }
        return;
      }
      gameRoleData = roleInfo;
      roleInfo.setUserId(loginAccount.getUserId());
      roleInfo.setChannelId(SdkContext.getInstance().getChannelId());
      SdkConfig.trackLifecycleEvent(roleInfo);

      // Type 4 fires the listener's onExit() before the upload, whatever the upload's outcome.
      if (roleInfo.getSubmitType() == 4) {
        notifyListenerClosed();
      }

      RoleApi.uploadRoleInfo(
          roleInfo,
          new Callback<Object>() {

            @Override
            public void onSuccess(Object data) {
              SdkLogger.info(
                  "SFSDK", "Submit game data " + roleInfo.getSubmitType() + " successfully.");
              // Only a successful type-2 submit queries the float config again with this role.
              if (roleInfo.getSubmitType() == 2) {
                queryFloatConfig(roleInfo);
              }
              ExecutorUtil.runOnMainThread(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (callback != null) {
                        callback.onSuccess();
                      }
                    }
                  });
            }

            @Override
            public void onFailure(int code, String message) {
              SdkLogger.error("SFSDK", "Failed to submit game data, message:" + message);
              ExecutorUtil.runOnMainThread(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (callback != null) {
                        callback.onError(code, message);
                      }
                    }
                  });
            }
          });
    } catch (Exception e) {
      // Any exception thrown while validating or starting the upload is reported as -1 with its
      // message.
      SdkLogger.error("SFSDK", "Failed to submit game data with exception, message:" + e.getMessage());
      e.printStackTrace();
      if (callback != null) {
        callback.onError(-1, e.getMessage());
      }
    }
  }

  @Override
  public void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> params) {
    AnalyticsManager.getInstance().trackEventAll(eventName, params, null);
  }

  /**
   * Created on first use with the app context and reused afterwards.
   */
  public ImageLoader getImageLoader() {
    if (imageLoader == null) {
      imageLoader = new ImageLoader(appContext);
    }
    return imageLoader;
  }

  @Override
  public void openAccountCenter(@NonNull Activity activity) {
    // During init this only logs and notifies no one. Before init it reports through
    // handleLoginError(), so the listener gets onLoginFailed(-1, ...).
    if (initializing) {
      SdkLogger.warn("SFSDK", "Sdk is now initializing, login will be called after init.");
      return;
    }
    if (!sdkInitialized) {
      String message = activity.getString(StringIds.sdk_not_initialized);
      SdkLogger.info("SFSDK", message);
      handleLoginError(-1, message);
      return;
    }
    AccountLauncher.openAccountCenter(activity);
  }

  public String getDeviceId() {
    return DeviceUtils.getDeviceId();
  }

  /**
   * Without server URLs it returns, and the queued records stay stored. Otherwise the store is
   * cleared before the batches go out, so each record is handed to the uploader once per call.
   */
  public void uploadPendingRecords() {
    ServerUrls urls = SdkContext.getInstance().getServerUrls();
    if (urls == null) return;
    List<TimedValue> records = AccountStore.getLoginRecords();
    if (records != null && !records.isEmpty()) {
      AccountStore.clearLoginRecords();
      int size = records.size();
      // Records are uploaded in batches of at most 100
      int maxItems = 100;
      // Example: 250 records give ceil(2.5) = 3 batches, covering indices 0–99, 100–199 and
      // 200–249.
      int maxBatches = (int) Math.ceil(size / (double) maxItems);
      for (int i = 0; i < maxBatches; i++) {
        List<TimedValue> batchList =
            records.subList(i * maxItems, Math.min((i + 1) * maxItems, size));
        LoginController.uploadLoginRecords(batchList);
      }
    }
  }

  /**
   * Only logs and reports to analytics; the channel cache is not refreshed here.
   */
  public void onUnlink(int channel) {
    SdkLogger.info(
        "SFSDK",
        PlatformIds.getPlatformName(channel)
            + " unlink successfully. The uid:"
            + loginAccount.getUserId());
    AnalyticsManager.getInstance().notifyUnlinkSuccess(channel, loginAccount);
  }

  /**
   * Analytics gets the raw message, while the toast and the listener's onInitFailed() get the
   * mapped text.
   */
  public void notifyInitFailed(int code, String message) {
    AnalyticsManager.getInstance().notifyInitFailed(code, message);
    message = ErrorMessages.getErrorMessage(code, message);
    LocaleUtils.showToast(appContext, message);
    if (initListener != null) {
      initListener.onInitFailed(code, message);
    }
  }

  /**
   * Returns the live cache itself, so callers see later refreshes and can change its contents.
   */
  public Map<Integer, Channel> getAccountInfoMap() {
    return accountInfoMap;
  }

  /**
   * Throws RuntimeException if the listener, the params, the app id or the app key is missing or
   * empty. Every call drops the logged-in account and records the listener and activity before any
   * further step.
   */
  public void initialize(
      @NonNull Activity activity,
      @NonNull InitParams initParams,
      @NonNull SdkListener listener) {
    if (listener == null
        || initParams == null
        || TextUtils.isEmpty(initParams.getAppId())
        || TextUtils.isEmpty(initParams.getAppKey())) {
      throw new RuntimeException("The initialization parameter is invalid.");
    }
    initListener = listener;
    loginAccount = null;
    appContext = activity.getApplication();
    activityRef = new WeakReference<>(activity);
    // A repeat call after a finished init just replays finishInit(), so the listener gets
    // onInitSuccess() again and no domain lookup runs.
    if (sdkInitialized && SdkContext.getInstance().getAppConfig() != null) {
      finishInit(activity);
      return;
    }
    SdkLogger.info("SFSDK", "Sdk start to initialize.");
    String language = LocaleUtils.getLanguage(appContext);
    SdkLogger.info(
        "SFSDK",
        "The deviceId is " + getInstance().getDeviceId() + ". The language is " + language + ".");
    SdkContext.getInstance().setInitParams(initParams);
    AnalyticsManager.getInstance().notifyInitStart();
    // The monitor is registered here only if attachApplication()'s idle handler has not already
    // done so.
    if (!NetworkMonitor.getInstance().isRegistered()) {
      NetworkMonitor.getInstance().register();
    }
    NetworkMonitor.getInstance().addListener(networkListener);

    // Hands the domain lookup to the executor; init continues from DomainConfigTask.
    ExecutorUtil.runScheduled(new DomainConfigTask(this, activity));
  }

  public UserAccount getCurrentAccount() {
    return loginAccount;
  }

  /**
   * Registers the activity tracker that getCurrentActivity() depends on. Network monitoring starts
   * at the next idle moment of the current looper. A worker reads the SDK config and logs whether
   * Play services are available.
   */
  public void attachApplication(Application application) {
    appContext = application;
    application.registerActivityLifecycleCallbacks(activityCallbacks);
    Looper.myQueue()
        .addIdleHandler(
            new MessageQueue.IdleHandler() {
              @Override
              public boolean queueIdle() {
                NetworkMonitor.getInstance().register();
                // Returning false removes the handler after its single run.
                return false;
              }
            });
    ExecutorUtil.runOnWorker(new Runnable(){
        @Override
        public void run(){
        // The return value is ignored; the call runs on the worker so any work it does stays off
        // the calling thread.
        SdkContext.getInstance().getSdkConfig();
        if (PlayServicesUtil.isPlayServicesAvailable(appContext)) {
          SdkLogger.info("SFSDK", "The Google play service is available.");
        } else {
          SdkLogger.error("SFSDK", "The Google play service is unavailable.");
        }
      }
    });
  }

  /**
   * Adapts queryChannelList() to a Consumer. An error reaches the consumer as null, and the cache
   * is still updated on success.
   */
  public void fetchChannelList(Consumer<List<Channel>> consumer) {
    queryChannelList(
        new LoadCallback<List<Channel>>() {

          @Override
          public void onSuccess(List<Channel> channels) {
            if (consumer != null) {
              consumer.accept(channels);
            }
          }

          @Override
          public void onError(int errorCode, String errorMessage) {
            if (consumer != null) {
              consumer.accept(null);
            }
          }
        });
  }

  /**
   * Created once by reflection from the class in PlatformBinding.SDK_CLASS, then reused.
   */
  public PlatformSdk getLoginService() {
    if (loginService == null) {
      loginService = (PlatformSdk) ReflectUtil.createInstance(PlatformBinding.SDK_CLASS);
    }
    return loginService;
  }

  /**
   * Messages that arrive with no handler set are dropped, unlike the push token, which is stored
   * for later.
   */
  public void notifyPushMessage(PushMessage message) {
    if (pushCallback != null) {
      ExecutorUtil.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              pushCallback.onPushMessage(message);
            }
          });
    }
  }

  /**
   * The listener is called on whatever thread calls this method.
   */
  public void notifyPaySuccess(OrderInfo orderInfo) {
    if (initListener != null) {
      initListener.onPaySuccess(orderInfo);
    }
  }

  public RoleInfo getGameRoleData() {
    return gameRoleData;
  }

  /**
   * Always persists the account, since it passes storedFlag as true.
   */
  public void loginWithAccount(UserAccount account) {
    onLoginSuccess(account, true);
  }

  /**
   * Fails with -1 during or before init, and again with -1 when nobody is logged in. A successful
   * fetch refreshes accountInfoMap before the callback is posted to the main thread, and errors
   * arrive with their mapped message.
   */
  public void queryChannelList(@Nullable LoadCallback<List<Channel>> callback) {
    if (initializing || !sdkInitialized) {
      String message = appContext.getString(StringIds.sdk_not_initialized);
      SdkLogger.info("SFSDK", message);
      if (callback != null) {
        callback.onError(-1, message);
      }
      return;
    }
    if (loginAccount == null) {
      String message = appContext.getString(StringIds.user_not_logged_in);
      SdkLogger.error("SFSDK", message);
      if (callback != null) {
        callback.onError(-1, message);
      }
      return;
    }
    UserApi.fetchAccountList(
        loginAccount.getUserId(),
        new Callback<List<Channel>>() {

          @Override
          public void onSuccess(List<Channel> accounts) {
            cacheAccounts(accounts);
            if (callback != null) {
              ExecutorUtil.runOnMainThread(
                  new Runnable() {

                    @Override
                    public void run() {
                      callback.onSuccess(accounts);
                    }
                  });
            }
          }

          @Override
          public void onFailure(int code, String message) {
            if (callback != null) {
              ExecutorUtil.runOnMainThread(
                  new Runnable() {

                    @Override
                    public void run() {
                      callback.onError(code, ErrorMessages.getErrorMessage(code, message));
                    }
                  });
            }
          }
        });
  }
}
