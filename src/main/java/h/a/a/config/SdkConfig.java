/*
 * Reads the SDK's domain and init configuration, preferring a Base64-encoded JSON copy saved in
 * preferences over the copy parsed from the config held by SdkContext, and saves such copies back
 * under the same keys. It also runs the privacy-agreement gate in front of the app-update prompt,
 * maps role submit types to analytics events, and schedules a delayed network-error event followed
 * by a ping. Every path of checkPrivacy that passes the gate, whether at once or after the
 * dialog's callback, goes on to checkAppUpdate. JSON parsing failures are printed and turn into a
 * null result.
 */
package h.a.a.config;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.plugin.AnalyticsManager;

import app.dialog.ActionDialog;
import app.dialog.UpdateDialog;
import app.util.Base64Codec;
import app.util.HashUtil;
import app.util.PackageUtils;
import app.util.PingUtil;
import app.util.PreferenceUtils;

import com.sf.sdk.data.RoleInfo;

import h.a.a.config2.AppConfig;
import h.a.a.model.DomainConfig;
import h.a.a.model.ServerUrls;

import app.sdk.core.context.SdkContext;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 配置缓存、隐私检查与角色事件上报
 */
public final class SdkConfig {

    /**
     * 域名配置 如果已经拉取过域名配置 先读取缓存的域名列表
     */
    public static DomainConfig getDomainConfig() {
        try {
            // A saved copy wins: once saveDomainConfig has stored a config, the server values
            // below are not read again, and setGameServerIp further down is skipped on this path.
            String config = PreferenceUtils.getStringOrEmpty("sf.domain.config");
            if (!TextUtils.isEmpty(config)) {
                config = Base64Codec.decodeToString(config);
                return new DomainConfig(new JSONObject(config));
            }

            h.a.a.config2.SdkConfig sdkConfig = SdkContext.getInstance().getSdkConfig();

            String domainDetail = sdkConfig == null ? null : sdkConfig.getSdkDomainDetail();
            // Only the "data" object of the domain detail holds the domain entries; an empty or
            // missing detail leaves domainData null, which ends in the null return just below.
            JSONObject domainData = TextUtils.isEmpty(domainDetail) ? null : new JSONObject(domainDetail).optJSONObject("data");

            if (sdkConfig == null || domainData == null) {
                return null;
            }

            String sdkDomainConfig = sdkConfig.getSdkDomainConfig();
            JSONObject jsonObject = new JSONObject(sdkDomainConfig);

            DomainConfig domainConfig;

            // Only the first key the iterator yields is used, e.g. {"id7":"x","id8":"y"} gives
            // DomainConfig("id7", "x"); an empty object falls back to id "id1" with a null value.
            Iterator<String> keys = jsonObject.keys();
            if (keys.hasNext()) {
                String key = keys.next();
                domainConfig = new DomainConfig(key, jsonObject.getString(key));
            } else {
                domainConfig = new DomainConfig("id1", null);
            }

            // LinkedHashMap keeps the domains in the order domainData's keys were iterated.
            Map<String, ServerUrls> domains = new LinkedHashMap<String, ServerUrls>();

            Iterator<String> its = domainData.keys();
            while (its.hasNext()) {
                String key = its.next();
                // Entries that are not objects, such as "gameServerIp" read below, are no domains.
                JSONObject urls = domainData.optJSONObject(key);
                if (urls != null) {
                    domains.put(key, new ServerUrls(urls));
                }
            }

            // optString does not throw when "gameServerIp" is missing, so a config without it
            // still returns.
            SdkContext.getInstance().setGameServerIp(domainData.optString("gameServerIp"));

            domainConfig.setDomains(domains);

            return domainConfig;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查当前设备隐私政策 未开启隐私政策则无需同意隐私政策
     *
     * @param activity 当前界面上下文
     */
    static void checkPrivacy(final Activity activity) {
        // 如果后台未开启隐私协议链接地址则无需同意隐私政策
        if (!SdkContext.getInstance().isPrivacyCheckEnabled()) {
            SdkLogger.info("SFSDK", "Privacy url is not open in manage console, just ignore privacy check.");
            checkAppUpdate(activity);
            return;
        }

        // Any nonzero stored value counts as agreement; only the dialog callback below writes it,
        // so once agreed, later calls skip the dialog.
        int agreement = PreferenceUtils.getInt("sf.agreement", 0);
        if (agreement != 0) {
            SdkLogger.info("SFSDK", "The current device is already agree the privacy, just ignore privacy check.");
            checkAppUpdate(activity);
            return;
        }

        String userProtocol = SdkContext.getInstance().getUserProtocolUrl();
        String privacyProtocol = SdkContext.getInstance().getPrivacyProtocolUrl();

        SdkLogger.info("SFSDK", "The user protocol url:" + userProtocol);
        SdkLogger.info("SFSDK", "The privacy protocol url:" + privacyProtocol);


        // The update check waits for onAction here instead of running directly, so no update
        // prompt appears before agreement.
        ActionDialog.showAction(activity, userProtocol, privacyProtocol, new ActionDialog.ActionListener() {
            @Override
            public void onAction() {
                // The flag is stored before the update check so that the next call skips the
                // dialog whatever the update check does.
                PreferenceUtils.putInt("sf.agreement", 1);
                checkAppUpdate(activity);
            }
        });
    }

    /**
     * 将数据持久化
     */
    public static void saveInitConfig(AppConfig config) {
        String jsonInitConfig = null;
        try {
            // Stored as Base64 of the JSON text under the key getInitConfig reads first; a
            // JSONException from toJson skips putString and leaves any earlier saved value in
            // place.
            jsonInitConfig = config.toJson().toString();
            jsonInitConfig = Base64Codec.encodeUtf8(jsonInitConfig);
            PreferenceUtils.putString("sf.init.config", jsonInitConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据持久化
     */
    public static void saveDomainConfig(DomainConfig config) {
        String jsonDomainConfig = null;
        try {
            // Same encoding as saveInitConfig, under the key getDomainConfig reads first; a
            // failure keeps the earlier saved value.
            jsonDomainConfig = config.toJson().toString();
            jsonDomainConfig = Base64Codec.encodeUtf8(jsonDomainConfig);
            PreferenceUtils.putString("sf.domain.config", jsonDomainConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建角色时 1  进入游戏时 2  角色升级时 3  退出游戏时 4
     */
    static void trackLifecycleEvent(@NonNull RoleInfo roleInfo) {
        // Any submit type other than 1 to 4 sends no event.
        switch (roleInfo.getSubmitType()) {
            case 1:
                // 当前角色创建事件
                AnalyticsManager.getInstance().notifyRoleEvent("sdk_role_create", roleInfo);
                break;
            case 2:
                // 当前角色进入游戏事件
                AnalyticsManager.getInstance().notifyRoleEvent("sdk_game_enter", roleInfo);
                break;
            case 3:
                // 当前角色升级事件
                AnalyticsManager.getInstance().notifyRoleEvent("sdk_level_upgrade", roleInfo);
                break;
            case 4:
                // 当前角色退出游戏事件
                AnalyticsManager.getInstance().notifyRoleEvent("sdk_game_exit", roleInfo);
                break;
        }
    }

    /**
     * SDK初始化配置 如果拉去过初始化配置则先读取缓存的数据
     */
    public static AppConfig getInitConfig() {
        try {
            // Same priority as getDomainConfig: the saved copy is used whole; otherwise the "data"
            // object of the SDK's init config; null when neither exists or parsing fails.
            String config = PreferenceUtils.getStringOrEmpty("sf.init.config");

            JSONObject dataJson;
            if (!TextUtils.isEmpty(config)) {
                config = Base64Codec.decodeToString(config);
                dataJson = new JSONObject(config);
            } else {
                h.a.a.config2.SdkConfig sdkConfig = SdkContext.getInstance().getSdkConfig();
                String initConf = sdkConfig == null ? null : sdkConfig.getSdkInitConfig();
                dataJson = TextUtils.isEmpty(initConf) ? null : new JSONObject(initConf).optJSONObject("data");
            }
            return dataJson != null ? new AppConfig(dataJson) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查当前应用内包版本和 应用版本
     *
     * @param activity 当前界面上下文
     */
    static void checkAppUpdate(Activity activity) {
        // Without version info in SdkContext there is nothing to compare, so no dialog is shown.
        if (null == SdkContext.getInstance().getVersionInfo()) {
            return;
        }
        long latestVersion = SdkContext.getInstance().getVersionInfo().getVersionCode();

        String pkgName = activity.getPackageName();
        long versionCode = PackageUtils.getVersionCode(activity, pkgName);

        // Only a strictly lower installed version code prompts, e.g. installed 41 against latest
        // 42 shows the dialog, while 42 against 42 does not.
        if (versionCode < latestVersion) {
            UpdateDialog.showUpdate(activity, SdkContext.getInstance().getVersionInfo());
        }
    }

    /**
     * 获取字符串后4位
     *
     * @param str 待截取的字符串
     */
    public static String lastFourChars(String str) {
        // E.g. "abcdef" gives "cdef"; a string of four or fewer characters such as "abc" comes
        // back unchanged, and null gives an empty string.
        if (!TextUtils.isEmpty(str) && str.length() > 4) {
            return str.substring(str.length() - 4);
        }
        return str == null ? "" : str;
    }

    /**
     * 网络问题 Ping测 延时发送事件
     */
    public static void pingNetwork() {
        // After a 500 ms delay on the main thread, the event is tracked first and the ping then
        // runs on a worker thread; both carry the same pingId.
        ExecutorUtil.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                // An MD5 hash of a random UUID gives each call its own id.
                final String pingId = HashUtil.md5(UUID.randomUUID().toString());

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ping_id", pingId);

                AnalyticsManager.getInstance().trackEventAll("sdk_network_error", map, null);

                ExecutorUtil.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        PingUtil.pingGoogle(pingId);
                    }
                });
            }
        }, 500);
    }

}
