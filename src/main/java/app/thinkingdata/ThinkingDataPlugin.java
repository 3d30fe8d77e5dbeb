/*
 * Connects the SDK's analytics plugin base to TDAnalytics, sending events and user login state to
 * it once it is configured. initialize sets ready to false, reads the app id and server URL from
 * the SDK config, starts TDAnalytics, stores a SessionInfo snapshot in SdkContext, then sets ready
 * and calls runPendingTasks. Events that arrive before ready go to trackDeferred instead of
 * TDAnalytics. Login, logout and account deletion forward to TDAnalytics after the base class has
 * handled them.
 */
package app.thinkingdata;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.sf.sdk.data.SessionInfo;

import sdk.core.EventCallback;
import analytics.plugin.BasePlugin;
import sdk.log.SdkLogger;
import h.a.a.config.SdkManager;
import app.sdk.core.context.SdkContext;
import h.a.a.model.RangeWindow;
import app.state.ForegroundState;
import app.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThinkingDataPlugin extends BasePlugin {

  /**
   * Reads identifiers and properties from TDAnalytics, so it is called in initialize only after
   * TDAnalytics.init.
   */
  private SessionInfo buildSdkInfo() {
    SessionInfo sdkInfo = new SessionInfo();
    sdkInfo.setSdkVersion("3.0.0");
    sdkInfo.setDeviceId(TDAnalytics.getDeviceId());
    sdkInfo.setDistinctId(TDAnalytics.getDistinctId());
    sdkInfo.setLocalRegion(TDAnalytics.getLocalRegion());
    sdkInfo.setSuperProperties(TDAnalytics.getSuperProperties());
    sdkInfo.setPresetProperties(
        TDAnalytics.getPresetProperties().toEventPresetProperties());
    return sdkInfo;
  }

  @Override
  public void setUserId(String userId) {
    super.setUserId(userId);
    // An empty or null id logs the user out of TDAnalytics instead of logging in with a blank id.
    if (TextUtils.isEmpty(userId)) {
      TDAnalytics.logout();
    } else {
      TDAnalytics.login(userId);
    }
  }

  @Override
  public void setDebugMode(boolean enabled) {
    super.setDebugMode(enabled);
    TDAnalytics.enableLog(enabled);
  }

  @Override
  public void accountDeleted(RangeWindow deletionTime) {
    super.accountDeleted(deletionTime);
    TDAnalytics.logout();
  }

  /**
   * Looks the class up by name, and any Throwable, including a linkage error, counts as not
   * installed.
   */
  @Override
  public boolean isInstalled() {
    try {
      Class.forName("cn.thinkingdata.analytics.TDAnalytics");
      return true;
    } catch (Throwable e) {
      return false;
    }
  }

  @Override
  public void addCommonProperties(String eventId,
      @NonNull Map<String, Object> eventData, EventCallback callback) {
    // When ThinkingData is disabled the event is dropped and the callback is not invoked.
    if (!SdkContext.getInstance().isThinkingDataEnabled()) {
      return;
    }
    if (!ready) {
      trackDeferred("ThinkingData", eventId, eventData, callback);
      return;
    }

    super.addCommonProperties(eventId, eventData, callback);
    try {
      // The event map becomes the JSON properties. Any exception while building or tracking
      // reports onError with code -1, and a null callback is allowed on both paths.
      JSONObject properties = new JSONObject(eventData);
      TDAnalytics.track(eventId, properties);
      SdkLogger.info("SFSDK", "ThinkingData event " + eventId
          + " uploaded successfully.");
      if (callback != null) {
        callback.onSuccess();
      }
    } catch (Exception e) {
      SdkLogger.error("SFSDK", "ThinkingData event " + eventId
          + " uploaded failed.\n" + e.getMessage());
      e.printStackTrace();
      if (callback != null) {
        callback.onError(-1, e.getMessage());
      }
    }
  }

  @Override
  public void logout() {
    super.logout();
    TDAnalytics.logout();
  }

  /**
   * Initialize ThinkingData plugin.
   */
  @Override
  public void initialize(@NonNull Context context, String pluginName) {
    super.initialize(context, pluginName);

    // Cleared first so that events arriving during a repeated initialize are deferred until it
    // completes.
    ready = false;
    if (!SdkContext.getInstance().isThinkingDataEnabled()) {
      SdkLogger.warn("SFSDK", "ThinkingData analytic plugin is not enabled.");
      return;
    }
    long start = SystemClock.elapsedRealtime();
    ForegroundState.setForeground(false);
    final String tdAppId = SdkContext.getInstance().getSdkConfig().getThinkingAppId();
    final String tdServerUrl = SdkContext.getInstance().getSdkConfig().getThinkingServerUrl();
    // Without both values TDAnalytics is never initialized, enabled is set to false and ready
    // stays false.
    if (TextUtils.isEmpty(tdAppId) || TextUtils.isEmpty(tdServerUrl)) {
      enabled = false;
      SdkLogger.error("SFSDK",
          "ThinkingData appId and serverUrl is null or empty.");
      return;
    }
    SdkLogger.info("SFSDK",
        "ThinkingData appId:" + tdAppId + ", serverUrl:" + tdServerUrl);

    TDAnalytics.enableLog(SdkManager.getInstance().isLogEnabled());
    TDAnalytics.init(TDConfig.getInstance(context, tdAppId, tdServerUrl));
    // A failure to read or set the Android id is ignored so initialization still completes.
    try {
      Map<String, Object> properties = new HashMap<>();
      properties.put("android_id", DeviceUtils.getAndroidId(context));
      TDAnalytics.setSuperProperties(new JSONObject(properties));
    } catch (Exception e) {
      // Do nothing.
    }
    TDAnalytics.enableAutoTrack(63);

    SessionInfo sdkInfo = buildSdkInfo();
    SdkContext.getInstance().setSessionInfo(sdkInfo);
    SdkLogger.info("SFSDK", "ThinkingData: "
        + sdkInfo.toJson());
    // Set before runPendingTasks, so deferred work runs against an initialized TDAnalytics.
    ready = true;
    ForegroundState.setForeground(true);
    SdkLogger.info("SFSDK", "ThinkingData init successfully.");
    runPendingTasks();
    long end = SystemClock.elapsedRealtime();
    Map<String, Object> data = new HashMap<>();
    data.put("success", true);
    data.put("plugin", pluginName);
    data.put("content", sdkInfo.toJson());
    // Elapsed time is measured with elapsedRealtime; for example a start of 120 and an end of 165
    // gives "45ms".
    data.put("time_interval", (end - start) + "ms");
    track("ThinkingData", "sdk_" + "thinking_" + "success", data);
  }
}
