/*
 * Provides device and app identifiers and display facts, keeping them in static fields backed by
 * stored preferences. getDeviceId checks the in-memory value, then the stored "sf_device_id", and
 * only then derives an id from the Android ID or a random hash and saves it. getTempUid likewise
 * falls back to the stored "sf_temp_uid", then to an MD5 of the device id. collectAdvertisingId
 * fetches the id through the SDK login service, logs the outcome and timing, and reports failed or
 * slow attempts once the analytics plugin is ready.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import analytics.plugin.AnalyticsManager;
import h.a.a.app.SdkBootstrap;
import h.a.a.config.SdkManager;
import app.sdk.core.context.SdkContext;
import sdk.log.SdkLogger;

/**
 * Helper class to access common device/app info.
 */
public class DeviceUtils {
    private static String tempUid;
    private static String deviceId;
    private static String advertisingId;
    /**
     * Cached after the first non-empty read; an empty result is read again on the next call.
     */
    private static String androidId;

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * Returns the Android ID when it can be read and is non-empty, otherwise a fresh random id; a
     * getAndroidId exception is reported as an SDK internal error rather than thrown.
     */
    @NonNull
    private static String resolveDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        String androidId = null;

        try {
            androidId = getAndroidId(SdkBootstrap.getApplication());
        } catch (Exception ex) {
            ex.printStackTrace();
            AnalyticsManager.getInstance().notifySdkInternalError("DeviceUtils:getAndroidId with exception:" + ex.getMessage());
        }

        if (TextUtils.isEmpty(androidId)) {
            androidId = generateRandomId();
        }

        return androidId;
    }

    public static String getDeviceId() {
        // The assignment inside the condition loads the stored value into the cache. A new id is
        // resolved and written back only when both are empty, so once stored, the id stays stable
        // across launches.
        if (TextUtils.isEmpty(deviceId) &&
                TextUtils.isEmpty(deviceId = PreferenceUtils.getStringOrEmpty("sf_device_id"))) {
            PreferenceUtils.putString("sf_device_id", deviceId = resolveDeviceId());
        }

        return deviceId;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static void collectAdvertisingId(Context context) {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured
        // interval.
        long start = SystemClock.elapsedRealtime();
        Exception error = null;
        boolean success = false;

        try {
            advertisingId = SdkManager.getInstance().getLoginService().getAdvertisingId(context);
            success = true;
        } catch (Exception ex) {
            error = ex;
            ex.printStackTrace();
        } finally {
            long ts = SystemClock.elapsedRealtime() - start;
            // On success the logged and reported value is the id itself, possibly null; on failure
            // it is the exception text.
            String result = success ? advertisingId : (error == null ? null : error.toString());

            SdkLogger.info("SFSDK", SdkContext.getInstance().getSdkTag() + " Advertising Id: " + result + ", timeInterval:" + ts + "ms");

            // 获取失败，或成功但耗时超过1s时上报
            if (!success || ts > 1000L) {
                Map<String, Object> data = new HashMap<>();
                data.put("success", success);
                data.put("advertising_id", result);
                data.put("time_interval", ts + "ms");

                reportAdvertisingId(data);
            }

        }
    }

    private static void reportAdvertisingId(Map<String, Object> data) {
        AnalyticsManager.getInstance()
                .whenPluginReady("ThinkingData", new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsManager.getInstance().trackEvent("ThinkingData", "sdk_advertising_id", data, null);
                    }
                });
    }

    public static String getUnsupportedValue(Context context) {
        return "un_support";
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        return androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Writes to preferences only when the value changes, comparing null-safely.
     */
    public static void setTempUid(String tempUid) {
        if (TextUtils.equals(tempUid, DeviceUtils.tempUid)) {
            return;
        }

        DeviceUtils.tempUid = tempUid;
        PreferenceUtils.putString("sf_temp_uid", tempUid);
    }

    public static String getTempUid() {
        if (TextUtils.isEmpty(tempUid)) {
            tempUid = PreferenceUtils.getString("sf_temp_uid", null);

            if (TextUtils.isEmpty(tempUid)) {
                // Derived from the device id and stored, so later launches read the same value
                // from preferences.
                tempUid = HashUtil.md5(getDeviceId());
                PreferenceUtils.putString("sf_temp_uid", tempUid);
            }
        }

        return tempUid;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Joins the sizes with a multiplication sign, e.g. "1080×2400".
        return displayMetrics.widthPixels + "\u00D7" + displayMetrics.heightPixels;
    }

    @NonNull
    public static String generateRandomId() {
        // Hashing a random UUID gives a 32-character lowercase hex string.
        return HashUtil.md5(UUID.randomUUID().toString());
    }
}
