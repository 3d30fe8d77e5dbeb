/*
 * Process-wide ad manager that starts the AppLovin SDK once and builds ads through MaxAdHelper.
 * initialize guards against repeated calls with two flags, and its completion callback stores the
 * consent data that getCountryCode reads. The shared listener and the auto-load flag are read from
 * the manager's fields when each ad is created, so they must be set before createAd; ads created
 * earlier keep what they were given. Every ad created here uses the rewarded format, whichever
 * create method is called.
 */
package ads.core.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.sf.sdk.data.ConsentData;
import com.sf.sdk.data.SdkConfig;

import sdk.core.ResultCallback;
import sdk.core.ValueCallback2;
import ads.core.AdController;
import ads.core.AdEventListener;
import ads.core.AdListener;
import ads.core.AdManager;
import ads.core.RevenueListener;
import h.a.a.app.SdkBootstrap;
import sdk.ads.MaxAdHelper;
import sdk.log.SdkLogger;

import java.util.Locale;

public class AppLovinAdManager extends AdManager {

    /**
     * Bound to the main looper, so auto-load always runs on the main thread whichever thread
     * created the ad.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Captured once at construction from the application, so the singleton holds no Activity.
     */
    private final Context context;
    private AdListener adListener;
    private AdEventListener adEventListener;
    private RevenueListener revenueListener;
    /**
     * Null until the initialization callback stores it; getCountryCode then falls back to the
     * device locale.
     */
    private ConsentData userInfo;//user country
    private boolean autoLoad = false;
    /**
     * Set only by the success callback; isSdkReady also requires the SDK itself to report
     * initialized.
     */
    private boolean sdkInitialized = false;
    /**
     * Only the success callback clears this, so until that callback arrives every further
     * initialize call just logs a warning and returns.
     */
    private boolean initializing = false;

    private AppLovinAdManager() {
        this.context = SdkBootstrap.getApplication();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and once, on first access through
     * getInstance2, without explicit locking.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AppLovinAdManager INSTANCE = new AppLovinAdManager();
    }

    /**
     * If a custom listener is given, it is added before the shared one. The shared event and
     * revenue listeners are passed on even when null.
     */
    private AdController configureAd(final AdController adHolder, @Nullable AdListener customAdListener) {
        // The custom listener is added before the shared one, so both end up on the ad's
        // dispatcher.
        if (null != customAdListener) adHolder.setAdListener(customAdListener);
        adHolder.setAdListener(adListener);
        adHolder.setEventListener(this.adEventListener);
        adHolder.setRevenueListener(this.revenueListener);
        // Auto-load posts the load instead of calling it, so the caller receives the ad and can
        // finish setting it up first.
        if (autoLoad) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: a rewarded ad is fullscreen, so it loads on the next main-loop pass
                    // (0 ms); a non-fullscreen format waits 100 ms.
                    adHolder.loadAd();
                }
            }, adHolder.isFullscreen() ? 0 : 100);//延迟100毫秒
        }
        return adHolder;
    }

    /**
     * AdManager.getInstance delegates here, so both entry points return this same object.
     */
    public static AppLovinAdManager getInstance2() {
        return AppLovinAdManager.InstanceHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public String getCountryCode() {
        // Example: consent data with country "" or no consent data yet gives an empty code, so the
        // default locale is used; a locale of en_US yields "US".
        String code = this.userInfo != null ? this.userInfo.getCountryCode() : null;
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code;
    }

    /**
     * @param unitId   unique ad identifier
     * @param activity the activity the ad belongs to
     */
    @Override
    public AdController createAd(@NonNull Activity activity, @NonNull String unitId) {
        // Passing null means only the shared listener is attached to the new ad.
        return createAdWithListener(activity, unitId, null);
    }

    /**
     * Initializes the AppLovin SDK with the provided configuration.
     *
     * @param context   Application context
     * @param sdkConfig SDK configuration
     * @param callback  Callback for SDK initialization completion
     */
    @Override
    public void initialize(@NonNull Context context,
                           @Nullable SdkConfig sdkConfig,
                           @Nullable ResultCallback<ConsentData> callback) {

        // A second call after success returns at once and does not invoke the new callback, so
        // consent data is only delivered once.
        if (isSdkReady()) {
            return;
        }
        if (initializing) {
            SdkLogger.warn("SFSDK", "AppLovin Sdk is initializing.");
            return;
        }
        SdkLogger.info("SFSDK", "AppLovin Sdk start to initialize.");
        initializing = true;
        // The anonymous callback keeps the context, config and caller callback for use when
        // initialization completes.
        MaxAdHelper.initializeSdk(context, sdkConfig, new ValueCallback2<ConsentData>() {
            @Override
            public void accept(ConsentData userInfo) {
                SdkLogger.info("SFSDK", "AppLovin Sdk initialization successful.");
                // State is updated before the caller's callback runs, so that callback already
                // sees isSdkReady and getCountryCode using the new data.
                initializing = false;
                sdkInitialized = true;
                AppLovinAdManager.this.userInfo = userInfo;
                if (callback != null) callback.onResult(userInfo);
                // The debugger opens only after a successful initialization and only when the
                // config explicitly enables it.
                if (sdkConfig != null && sdkConfig.isMediationDebuggerEnabled()) {
                    AppLovinSdk.getInstance(context).showMediationDebugger();
                }
            }
        });
    }

    @Override
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public AdController createAdWithListener(@NonNull Activity activity, @NonNull String unitId, @Nullable AdListener customListener) {
        // The format is fixed to REWARDED here, so every ad from either create method is a
        // rewarded ad.
        return configureAd(MaxAdHelper.createAd(activity, unitId, MaxAdFormat.REWARDED), customListener);
    }

    @Override
    public void setListener(AdListener listener) {
        this.adListener = listener;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isSdkReady() {
        // Checks both this manager's flag and the SDK's own state, so an SDK started elsewhere
        // still reads as not ready here.
        return sdkInitialized && AppLovinSdk.getInstance(context).isInitialized();
    }

    @Override
    public void setUserId(String userId) {
        // Forwarded straight to the SDK on each call; nothing is stored in this manager.
        AppLovinSdk.getInstance(this.context).setUserIdentifier(userId);
    }

    @Override
    public void showDebugger() {
        AppLovinSdk.getInstance(this.context).showMediationDebugger();
    }
}
