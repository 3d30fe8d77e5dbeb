/*
 * Connects the AppsFlyer library to the BasePlugin framework. initialize configures and starts the
 * library with the dev key from the SDK config, keeps attribution data merged in preferences, and
 * marks the plugin ready on the first successful start. setUserId sets the customer user ID, and
 * logout and account deletion clear it. Events passed through addCommonProperties are logged with
 * AppsFlyer, and their outcome reaches the callback on the main thread. Status events about
 * initialization go through track after a 500 ms delay.
 */
package sdk.core.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.sf.sdk.data.AppsFlyerData;

import analytics.plugin.BasePlugin;
import app.util.PreferenceUtils;
import sdk.core.EventCallback;
import h.a.a.config.SdkManager;
import h.a.a.model.RangeWindow;
import app.sdk.core.context.SdkContext;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AppsFlyerTracker extends BasePlugin {
    /**
     * Attribution JSON held by this instance. Once it is non-empty, later conversion callbacks are
     * ignored, so only the first usable payload in this instance is merged and stored.
     */
    private String conversionData;

    private void sendDelayedEvent(String event, @Nullable Map<String, Object> attributes) {
        // Posted to the main thread after 500 ms and routed through track under a fixed target
        // name, not through AppsFlyer itself.
        ExecutorUtil.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                track("ThinkingData", event, attributes);
            }
        }, 500L);
    }

    /**
     * Reads the identifiers from the AppsFlyer singleton, using the context inherited from
     * BasePlugin.
     */
    private AppsFlyerData buildAppsFlyerData() {
        AppsFlyerData appsFlyerData = new AppsFlyerData();
        appsFlyerData.setSdkVersion(AppsFlyerLib.getInstance().getSdkVersion());
        appsFlyerData.setAppsFlyerUid(AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        appsFlyerData.setAttributionId(AppsFlyerLib.getInstance().getAttributionId(context));
        appsFlyerData.setOutOfStore(AppsFlyerLib.getInstance().getOutOfStore(context));
        return appsFlyerData;
    }

    @Override
    public void setUserId(String p_UserId) {
        super.setUserId(p_UserId);
        AppsFlyerLib.getInstance().setCustomerUserId(p_UserId);
    }

    @Override
    public void setDebugMode(boolean p_DebugMode) {
        super.setDebugMode(p_DebugMode);
        AppsFlyerLib.getInstance().setDebugLog(p_DebugMode);
    }

    @Override
    public void accountDeleted(RangeWindow window) {
        super.accountDeleted(window);
        AppsFlyerLib.getInstance().setCustomerUserId(null);
    }

    @Override
    public boolean isInstalled() {
        try {
            // Probing for the class lets the plugin report itself absent when the library is
            // missing. Catching Throwable also covers linkage errors.
            Class.forName("com.appsflyer.AppsFlyerLib");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void addCommonProperties(final String event,
                                    @NonNull final Map<String, Object> attributes,
                                    final EventCallback callback) {
        super.addCommonProperties(event, attributes, callback);
        // The base implementation runs before the upload. The callback may be null; when present
        // it is invoked on the main thread for both success and error.
        AppsFlyerLib.getInstance().logEvent(context, event, attributes, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                SdkLogger.info("SFSDK", "AppsFlyer event " + event + " uploaded successfully.");
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(final int p_Code, @NotNull final String p_Message) {
                SdkLogger.error("SFSDK", "AppsFlyer event " + event + " uploaded failed.\n[" + p_Code + "]" + p_Message);
                ExecutorUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(p_Code, p_Message);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void logout() {
        super.logout();
        AppsFlyerLib.getInstance().setCustomerUserId(null);
    }

    @Override
    public void initialize(@NonNull final Context p_Context, final String p_PluginName) {
        super.initialize(p_Context, p_PluginName);
        // Reset first so that the start listener below treats only its first success as readiness.
        ready = false;
        final long startTime = SystemClock.elapsedRealtime();
        String devKey = SdkContext.getInstance().getSdkConfig().getAppsflyerDevKey();
        // Without a dev key the plugin is disabled, and none of the AppsFlyer calls below run.
        if (TextUtils.isEmpty(devKey)) {
            enabled = false;
            SdkLogger.error("SFSDK", "AppsFlyer dev key is null or empty.");
            return;
        }
        SdkLogger.info("SFSDK", "AppsFlyer dev key:" + devKey);
        Map<String, Object> map = new HashMap<>();
        map.put("appsflyer_uid", AppsFlyerLib.getInstance().getAppsFlyerUID(p_Context));
        sendDelayedEvent("sdk_appsflyer_init", map);

        AppsFlyerLib.getInstance().setDebugLog(SdkManager.getInstance().isLogEnabled());
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(5);
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                try {
                    // Merging happens only when this instance holds no data yet and the payload is
                    // non-empty. A first launch, or an empty stored value, replaces the stored
                    // JSON; otherwise new keys overwrite matching stored keys. Example: stored
                    // {a:1,b:2} plus {b:3,is_first_launch:false} gives
                    // {a:1,b:3,is_first_launch:false}.
                    if (TextUtils.isEmpty(conversionData) && conversionDataMap != null && !conversionDataMap.isEmpty()) {
                        conversionData = PreferenceUtils.getStringOrEmpty("sf.appsflyer.data");
                        JSONObject json;
                        Object isFirst = conversionDataMap.get("is_first_launch");
                        if ((isFirst instanceof Boolean && (Boolean) isFirst)
                                || TextUtils.isEmpty(conversionData)) {
                            json = new JSONObject(conversionDataMap);
                        } else {
                            // Merge the new attribution fields into the stored data
                            json = new JSONObject(conversionData);
                            for (Map.Entry<String, Object> entry : conversionDataMap.entrySet()) {
                                if (entry.getKey() != null) {
                                    // wrap turns maps, collections and other values into
                                    // JSON-compatible forms that put accepts.
                                    json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                                }
                            }
                        }
                        conversionData = json.toString();
                        PreferenceUtils.putString("sf.appsflyer.data", conversionData);
                        SdkLogger.info("SFSDK", "AppsFlyer conversionData: " + conversionData);
                    }
                } catch (Exception e) {
                    // If the stored JSON fails to parse, conversionData keeps the raw stored
                    // string and nothing is saved. Because that string is non-empty, later
                    // payloads are skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                SdkLogger.error("SFSDK", "AppsFlyer conversion failed: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                SdkLogger.info("SFSDK", "AppsFlyer app open attribution: " + map);
            }

            @Override
            public void onAttributionFailure(String s) {
                SdkLogger.error("SFSDK", "AppsFlyer attribution failure: " + s);
            }
        }, p_Context.getApplicationContext());

        AppsFlyerLib.getInstance().start(p_Context.getApplicationContext(), devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                // Only the first success marks the plugin ready, reports the time elapsed since
                // initialize began (for example 1200ms), and runs the pending tasks. Later
                // successes return immediately.
                if (ready) {
                    return;
                }
                ready = true;
                SdkLogger.info("SFSDK", "AppsFlyer init successfully.");
                long timeInterval = SystemClock.elapsedRealtime() - startTime;
                AppsFlyerData appsFlyerData = SdkContext.getInstance().getAppsFlyerData();
                Map<String, Object> map = new HashMap<>();
                map.put("success", ready);
                map.put("plugin", p_PluginName);
                // Uses the object that initialize stores in SdkContext at its end, not a fresh
                // snapshot.
                map.put("content", appsFlyerData.toJson());
                map.put("time_interval", timeInterval + "ms");
                sendDelayedEvent("sdk_appsflyer_success", map);
                runPendingTasks();
            }

            @Override
            public void onError(final int p_Code, @NonNull final String p_Message) {
                // Errors after readiness are ignored. Errors before it are reported, but ready
                // stays false, so a later success is still accepted.
                if (ready) {
                    return;
                }
                SdkLogger.error("SFSDK", "AppsFlyer init failed.[" + p_Code + "]" + p_Message);
                Map<String, Object> map = new HashMap<>();
                map.put("success", ready);
                map.put("http_code", p_Code);
                map.put("http_result", p_Message);
                sendDelayedEvent("sdk_appsflyer_failed", map);
            }
        });

        // These identifiers are captured right after start is called, whether or not the start has
        // succeeded yet.
        AppsFlyerData appsFlyerData = buildAppsFlyerData();
        SdkContext.getInstance().setAppsFlyerData(appsFlyerData);
        SdkLogger.info("SFSDK", "AppsFlyerData: " + appsFlyerData.toJson());
        SdkLogger.info("SFSDK", "AppsFlyer init end.");
    }
}
