/*
 * Bridges the Cocos script layer to a platform SDK (login, payment, role reports, questionnaires,
 * reviews) and an ad SDK (rewarded video). Script calls a static method with an Activity, and most
 * methods move their work onto the UI thread with runOnUiThread. Results come back later as JSON
 * strings through JsbBridgeWrapper.dispatchEventToScript, mostly from the listeners SdkInit
 * registers. Static fields hold the shared state: the role and server values that SdkLog caches
 * are reused by SdkExit and StartPayment, and the ad flags and counters let ShowRewardAd work with
 * the ad load callbacks.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.Gson;
import com.sf.sdk.data.ConsentData;
import com.sf.sdk.data.SdkConfig;
import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.ProductInfo;
import com.sf.sdk.data.PushMessage;
import com.sf.sdk.data.RoleInfo;
import com.sf.sdk.data.UserAccount;

import ads.core.AdInfo;
import ads.core.AdController;
import ads.core.AdManager;
import ads.core.ErrorInfo;
import ads.core.Reward;
import sdk.core.SdkListener;
import sdk.core.ListCallback;
import sdk.core.PlatformAdapter;
import sdk.core.ResultCallback;
import sdk.core.PushCallback;
import h.a.a.config.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkAgent {
    /**
     * Set on every SdkInit call, before the hasInit check, and read by the listener callbacks
     * (re-login on logout, ad creation) and by SdkLog. It is null until SdkInit runs.
     */
    private static Activity appActivity;
    /**
     * Role and server values cached from SdkLog key/value pairs and read by SdkExit and
     * StartPayment. They stay empty, and level stays "0", until SdkLog has seen the matching key.
     */
    private static String Role_id = "";
    private static String Role_name = "";
    private static String Role_level = "0";
    private static String Server_id = "";
    private static String Server_name = "";
    /**
     * Set only in onInitSuccess. After that, SdkInit replays a success reply at once. A failed
     * init leaves it false, so the next SdkInit runs the full setup again.
     */
    private static boolean hasInit = false;
    private static String Role_vip = "";

    /**
     * Stays null until the ad init callback creates it from AdUnitId. ShowRewardAd and SdkLog rely
     * on the null and hasInitAd checks before using it.
     */
    private static AdController rewardedAd;
    /**
     * hasLoadAd is set when an ad loads and cleared when that ad is shown, so ShowRewardAd takes the
     * direct-show path only while a loaded ad has not been shown yet.
     */
    private static boolean hasLoadAd = false;
    /**
     * Stays 0 until the first show, so play events that arrive before any show report unitId 0.
     */
    private static int LastPlayAdUnitId = 0;
    /**
     * A counter bumped on every load and every show, and when the load a show waits for fails.
     * LastPlayAdUnitId takes its value at show time and is echoed in every play event, so the
     * script can tell shows apart.
     */
    private static int AdAutoUnitId = 1;
    /**
     * Marks a show request that is waiting for a load. onAdLoaded consumes it by showing the ad,
     * and onAdLoadFailed consumes it by reporting a failed play. Either way it is set back to
     * false.
     */
    private static boolean playAdOnFinished = false;
    /**
     * The unit id passed to createAd when the ad SDK reports its init result.
     */
    private static String AdUnitId = "YOUR_AD_UNIT_ID";


    /**
     * Lets SdkLog start a load only after the ad SDK init callback has created rewardedAd.
     */
    private static boolean hasInitAd = false;

    private static boolean IsThird = false;
    private static int InitNum = 0;
    private static boolean InitSuccess = true;
    /**
     * Echoed as markId in every sdkInitFinish payload, whether init succeeded, failed or was
     * replayed.
     */
    private static String MarkId = "001";
    private static String PlacementId = "YOUR_ADMOB_PLACEMENT_ID";
    private static String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";

    /**
     * Replies with the store's products once the list built at login is there (an empty store
     * gives "[]"); the callback stays registered, so a later login replies again.
     */
    public static void GetShopItems(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("SdkAgent", "GetShopItems");
                SdkManager.getInstance().setProductListCallback(new ListCallback() {
                    @Override
                    public void onDataReceived(List<ProductInfo> products) {
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        // Each product becomes a map with eight fields, and Gson turns the list
                        // into a JSON array of objects for getShopItemsSuccess.
                        List<Map<String, Object>> wareList = new ArrayList<>();
                        for (ProductInfo product : products) {
                            Map<String, Object> ware = new HashMap<>();
                            ware.put("productId", product.getProductId());
                            ware.put("productType", product.getProductType());
                            ware.put("name", product.getName());
                            ware.put("title", product.getTitle());
                            ware.put("description", product.getDescription());
                            ware.put("price", product.getPrice());
                            ware.put("currency", product.getCurrency());
                            ware.put("formattedPrice", product.getFormattedPrice());
                            wareList.add(ware);
                        }
                        Log.d("SdkAgent", new Gson().toJson(wareList));
                        jsbBridgeWrapper.dispatchEventToScript("getShopItemsSuccess", new Gson().toJson(wareList));
                    }
                });
            }
        });
    }

    public static void OnDestroy(Activity activity) {
    }

    /**
     * Opens the ad SDK's debugger screen on the UI thread. Nothing is sent back to script.
     */
    public static void SdkAdDebug(final Activity activity) {
        Log.d("SdkAgent", "SdkAdDebug");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AdManager.getInstance().showDebugger();
            }
        });
    }

    /**
     * Builds the role from the values SdkLog cached, so calling it before any role report submits
     * empty ids and level "0".
     */
    public static void SdkExit(final Activity activity) {
        Log.d("SdkAgent", "SdkExit");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Exit is reported as a role event of type 4; its onExit answers sdkExitSuccess.
                RoleInfo roleInfo = new RoleInfo();
                roleInfo.setRoleId(Role_id);
                roleInfo.setRoleName(Role_name);
                roleInfo.setRoleLevel(Role_level);
                roleInfo.setServerId(Server_id);
                roleInfo.setServerName(Server_name);
                roleInfo.setVersion("1");
                roleInfo.setSubmitType(4);
                // Both times are the current epoch time in seconds, from integer division of
                // milliseconds: 12345678 ms becomes 12345 s. This is not the role's real creation
                // time.
                roleInfo.setCreateTime(System.currentTimeMillis() / 1000);
                roleInfo.setLastLevelUpTime(System.currentTimeMillis() / 1000);
                PlatformAdapter.getInstance().submitRoleInfo(activity, roleInfo, null);
            }
        });
    }

    public static void SdkInit(final Activity activity) {
        Log.d("SdkAgent", "SdkInit");
        appActivity = activity;
        // A repeat call after a successful init only resends the success event and returns, so
        // listeners and the ad setup are never registered twice.
        if (hasInit) {
            JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
            Map<String, Object> result = new HashMap<>();
            result.put("isSuccess", true);
            result.put("msg", "");
            result.put("markId", MarkId);
            Log.d("SdkAgent", new Gson().toJson(result));
            jsbBridgeWrapper.dispatchEventToScript("sdkInitFinish", new Gson().toJson(result));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformAdapter.getInstance().setDebugMode(false);
                // Push token and push messages come back through the platform's push callback.
                SdkManager.getInstance().setPushCallback(new PushCallback() {
                    @Override
                    public void onPushMessage(PushMessage message) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("messageId", message.getMessageId());
                        result.put("data", message.getData());
                        JsbBridgeWrapper.getInstance().dispatchEventToScript("sdkPushMessage", new Gson().toJson(result));
                    }

                    @Override
                    public void onPushToken(String token) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("token", token);
                        JsbBridgeWrapper.getInstance().dispatchEventToScript("sdkPushToken", new Gson().toJson(result));
                    }
                });
                // Each SdkListener callback below turns one platform result into one named script
                // event with a JSON payload.
                PlatformAdapter.getInstance().init(activity,new SdkListener() {
                    // --- 登录成功 ---
                    // 在完成认证后，提供用户的基本信息。
                    @Override
                    public void onLoginSuccess(UserAccount userAccount) {
                        Log.d("SdkAgent", "autoLogin success uid" + userAccount.getUserId());
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        // The ad SDK gets the raw user id, while the script gets it with an "sf_"
                        // prefix: user 42 becomes accountId "sf_42". The token field is filled
                        // from the nickname.
                        AdManager.getInstance().setUserId(userAccount.getUserId());
                        Map<String, Object> result = new HashMap<>();
                        result.put("accountId", "sf_" + userAccount.getUserId());
                        result.put("token", userAccount.getNickname());
                        result.put("gameId", "");
                        result.put("loginType", userAccount.getAccountType());
                        result.put("isNew", userAccount.isNewAccount());
                        result.put("onlyToken", false);
                        jsbBridgeWrapper.dispatchEventToScript("sdkLoginSuccess", new Gson().toJson(result));
                    }

                    @Override
                    public void onLinkFailed(int code, String msg) {
                        Log.e("SdkAgent", "绑定失败 code=" + code + " msg=" + msg);
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        result.put("code", code);
                        result.put("msg", msg);
                        jsbBridgeWrapper.dispatchEventToScript("sdkLinkFail", new Gson().toJson(result));
                    }

                    @Override
                    public void onLogout() {
                        // A logout immediately starts a new login on the UI thread, so the player
                        // returns to the login flow and the next onLoginSuccess or onLoginFailed
                        // answers it.
                        appActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                PlatformAdapter.getInstance().login(appActivity);
                            }
                        });
                    }

                    // --- 关联账号成功 ---
                    // 在成功关联账号后，提供用户的基本信息。
                    @Override
                    public void onLinkSuccess(UserAccount userAccount) {
                        Log.d("SdkAgent", "onLinkSuccess success uid" + userAccount.getUserId());
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        // Same payload shape as a login success, but it is sent as sdkLinkSuccess,
                        // and the ad SDK's user id is not updated.
                        Map<String, Object> result = new HashMap<>();
                        result.put("accountId", "sf_" + userAccount.getUserId());
                        result.put("token", userAccount.getNickname());
                        result.put("gameId", "");
                        result.put("loginType", userAccount.getAccountType());
                        result.put("isNew", userAccount.isNewAccount());
                        result.put("onlyToken", false);
                        jsbBridgeWrapper.dispatchEventToScript("sdkLinkSuccess", new Gson().toJson(result));
                    }

                    // --- 登录失败 ---
                    // 当用户取消或认证失败时的回调。
                    @Override
                    public void onLoginFailed(int code, String msg) {
                        Log.e("SdkAgent", "登录失败 code=" + code + " msg=" + msg);
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        result.put("code", code);
                        result.put("msg", msg);
                        jsbBridgeWrapper.dispatchEventToScript("sdkLoginFail", new Gson().toJson(result));
                    }


                    // --- 支付取消 ---
                    // 用户关闭了支付界面而未完成支付时的回调。
                    // --- 支付失败 ---
                    // 由于验证、网络或其他问题导致支付流程中断时的回调。
                    @Override
                    public void onPayFailed(int code, String msg) {
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        // Code 2005 is routed to startPaymentCancel with an empty object "{}".
                        // Every other code goes to startPaymentFail with the code and message.
                        if (code == 2005) {
                            jsbBridgeWrapper.dispatchEventToScript("startPaymentCancel", new Gson().toJson(result));
                            Log.d("SdkAgent", "startPayment Cancel" + code + " " + msg);
                        } else {
                            result.put("code", code);
                            result.put("msg", msg);
                            jsbBridgeWrapper.dispatchEventToScript("startPaymentFail", new Gson().toJson(result));
                            Log.d("SdkAgent", "fail to startPayment with " + code + " " + msg);
                        }
                    }


                    @Override
                    public void onInitFailed(int code, String msg) {
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        // hasInit is left false here, so the script may call SdkInit again to
                        // retry the full setup.
                        result.put("isSuccess", false);
                        result.put("msg", msg);
                        result.put("markId", MarkId);
                        jsbBridgeWrapper.dispatchEventToScript("sdkInitFinish", new Gson().toJson(result));
                    }

                    @Override
                    public void onInitSuccess() {
                        // Set before the reply, so an SdkInit that arrives after this event takes
                        // the replay path.
                        hasInit = true;
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        result.put("isSuccess", true);
                        result.put("msg", "");
                        result.put("markId", MarkId);
                        Log.d("SdkAgent", new Gson().toJson(result));
                        jsbBridgeWrapper.dispatchEventToScript("sdkInitFinish", new Gson().toJson(result));
                    }

                    // --- 删号成功 ---
                    // 当用户成功请求删除他们的账号时的回调。
                    @Override
                    public void onAccountDeleted() {
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        HashMap<String, Object> result = new HashMap<>();
                        // An empty map serializes as "{}", so the event carries no data.
                        jsbBridgeWrapper.dispatchEventToScript("sdkDeleted", new Gson().toJson(result));
                    }

                    @Override
                    public void onExit() {
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        HashMap<String, Object> result = new HashMap<>();
                        jsbBridgeWrapper.dispatchEventToScript("sdkExitSuccess", new Gson().toJson(result));
                    }


                    // --- 支付成功 (购买中) ---
                    // 用户在支付界面成功提交，但交易仍在处理中时的回调。
                    // 请注意：此回调仅提供orderId，并不包含itemName或其他物品信息。
                    @Override
                    public void onPaySuccess(OrderInfo orderInfo) {
                        Log.d("SdkAgent", "success to startPayment please wait for the listener to send items");
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        // Only the order id is returned. The script must match it to the purchase
                        // it started.
                        result.put("orderId",orderInfo.getOrderId());
                        jsbBridgeWrapper.dispatchEventToScript("startPaymentSuccess", new Gson().toJson(result));
                    }
                });

                String platform = PlatformAdapter.getInstance().getAdvertisingId();
                List<String> clientIds = new ArrayList<>();
                clientIds.add(platform);
                // Ad SDK config with debug and tracking off and auto-init on.
                SdkConfig sdkConfig = new SdkConfig.Builder()
                        .enableDebug(false)
                        .enableAutoInit(true)
                        .enableTracking(false)
                        .build();
                // hasInitAd and rewardedAd are only set once this callback delivers a result.
                // SdkLog checks hasInitAd before loading; a ShowRewardAd sent earlier stays pending
                // until the created ad loads or fails to load.
                AdManager.getInstance().initialize(appActivity, sdkConfig, new ResultCallback<ConsentData>() {
                    @Override
                    public void onResult(ConsentData consentData) {
                        Log.d("SdkAgent", "SdkAdInitSuccess");
                        hasInitAd = true;
                        rewardedAd = AdManager.getInstance().createAd(appActivity, AdUnitId);
                    }
                });
                // Auto-load is turned on here, alongside the explicit loadAd calls in SdkLog and
                // ShowRewardAd.
                AdManager.getInstance().setAutoLoad(true);
                // One listener serves every ad event. Play events are tagged with
                // LastPlayAdUnitId, not with anything taken from the AdInfo.
                AdManager.getInstance().setListener(new ads.core.AdListener() {
                    @Override
                    public void onAdRequestStarted(String adUnitId) {
                    }

                    public void onAdImpression(AdInfo ad) {
                    }

                    @Override
                    public void onAdExpanded(AdInfo ad) {
                    }

                    @Override
                    public void onAdCollapsed(AdInfo ad) {
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, ErrorInfo error) {
                        // A show waiting for this load is answered as a failed play and no longer
                        // waits, so a later load does not start an ad nobody asked for.
                        if (playAdOnFinished) {
                            playAdOnFinished = false;
                            AdAutoUnitId += 1;
                            LastPlayAdUnitId = AdAutoUnitId;
                            // The display-failure handler reads only the error, so passing a null
                            // ad is enough here. Trace: counter 3 becomes 4, LastPlayAdUnitId
                            // becomes 4, and rewardAdPlayFail is sent with unitId 4. A load
                            // failure with no waiting show is ignored.
                            onAdDisplayFailed(null, error);
                        }
                    }

                    @Override
                    public void onAdLoaded(AdInfo ad) {
                        // The counter is bumped on every load, even when no show is waiting.
                        // Trace: counter 1, load succeeds → 2. With a pending show, that show is
                        // tagged 2 and hasLoadAd goes straight back to false because the ad is
                        // consumed.
                        AdAutoUnitId += 1;
                        hasLoadAd = true;
                        if (playAdOnFinished) {
                            playAdOnFinished = false;
                            hasLoadAd = false;
                            LastPlayAdUnitId = AdAutoUnitId;
                            rewardedAd.show(rewardedAd.getAdFormat());
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(AdInfo ad, ErrorInfo error) {
                        // Reports the failed play with the error's code and message plus the id of
                        // the show it belongs to.
                        Log.d("SdkAgent", "onRewardedVideoAdPlayFail " + LastPlayAdUnitId);
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        result.put("code", error.getCode());
                        result.put("msg", error.getMessage());
                        result.put("unitId", LastPlayAdUnitId);
                        jsbBridgeWrapper.dispatchEventToScript("rewardAdPlayFail", new Gson().toJson(result));
                    }

                    public void onAdRevenuePaid(AdInfo ad) {
                    }

                    @Override
                    public void onAdDisplayed(AdInfo ad) {
                        // Tells the script that the ad for this show id has started playing.
                        Log.d("SdkAgent", "onRewardedVideoAdPlayStart " + LastPlayAdUnitId);
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        result.put("unitId", LastPlayAdUnitId);
                        jsbBridgeWrapper.dispatchEventToScript("rewardAdPlayStart", new Gson().toJson(result));
                    }

                    @Override
                    public void onAdClicked(AdInfo ad) {
                        // Clicks are only logged; no event reaches the script.
                        Log.d("SdkAgent", "onRewardedVideoAdPlayClicked " + LastPlayAdUnitId);

                    }

                    @Override
                    public void onAdHidden(AdInfo ad) {
                        // Close and reward arrive as separate events. The script pairs
                        // rewardAdPlayClosed with rewardAdReward by their shared unitId.
                        Log.d("SdkAgent", "onRewardedVideoAdPlayClosed " + LastPlayAdUnitId);
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        result.put("unitId", LastPlayAdUnitId);
                        jsbBridgeWrapper.dispatchEventToScript("rewardAdPlayClosed", new Gson().toJson(result));
                    }

                    @Override
                    public void onRewardEarned(AdInfo ad, Reward reward) {
                        // Sent when the ad SDK grants the reward. The reward's contents are not
                        // passed on, only the show id.
                        Log.d("SdkAgent", "onRewardArrived " + LastPlayAdUnitId);
                        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                        Map<String, Object> result = new HashMap<>();
                        result.put("unitId", LastPlayAdUnitId);
                        jsbBridgeWrapper.dispatchEventToScript("rewardAdReward", new Gson().toJson(result));
                    }
                });
            }
        });
    }

    /**
     * args[0] is the event name and the rest are key/value pairs. A null key or a null or missing
     * value stops parsing and sends SdkLogFail with the raw args. For ["CREATE","RoleId","7","vip","true"],
     * extend becomes {RoleId:"7", vip:true} and Role_id becomes "7".
     */
    public static void SdkLog(final Activity activity, final String[] args) {
        Log.d("SdkAgent", "SdkLog " + new Gson().toJson(args));
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Set when a pair is broken, so that SdkLogFail is sent instead of any report.
                Boolean isbreak = false;
                final Map<String, Object> extend = new HashMap<>();
                int i;
                RoleInfo roleInfo = new RoleInfo();
                // args[0] is the event name, followed by key/value pairs
                for (i = 1; i < args.length; ++i) {
                    // Catches a key with no value after it: for ["X","a"], i=1 and i+1=2 is not
                    // below the length 2, so parsing stops and SdkLogFail is sent.
                    if (args[i] == null || i + 1 >= args.length || args[i + 1] == null) {
                        isbreak = true;
                        break;
                    } else {
                        // The strings "true" and "false" become JSON booleans and the marker
                        // TATAEMPTY becomes an empty string. Every other value is kept as a
                        // string.
                        if (args[i + 1].equals("true"))
                            extend.put(args[i], true);
                        else if (args[i + 1].equals("false"))
                            extend.put(args[i], false);
                        else if (args[i + 1].equals("TATAEMPTY"))
                            extend.put(args[i], "");
                        else
                            extend.put(args[i], args[i + 1]);
                        // Known role keys fill roleInfo and also overwrite the cached statics at
                        // once. If a later pair breaks, these updates remain even though
                        // SdkLogFail is sent.
                        if (args[i].equals("RoleId")) {
                            roleInfo.setRoleId(args[i + 1]);
                            Role_id = args[i + 1];
                        } else if (args[i].equals("RoleLevel")) {
                            Role_level = args[i + 1];
                            roleInfo.setRoleLevel(args[i + 1]);
                        } else if (args[i].equals("RoleName")) {
                            roleInfo.setRoleName(args[i + 1]);
                            Role_name = args[i + 1];
                        } else if (args[i].equals("ServerId")) {
                            roleInfo.setServerId(args[i + 1]);
                            Server_id = args[i + 1];
                        } else if (args[i].equals("ServerName")) {
                            roleInfo.setServerName(args[i + 1]);
                            Server_name = args[i + 1];
                        }

                        // Only for main_stage: stage_id "3" or "6" also sends one extra tracked
                        // event with empty params. Other stage ids add nothing.
                        if (args[0].equals("main_stage") && args[i].equals("stage_id")) {
                            if (args[i + 1].equals("3")) {
                                PlatformAdapter.getInstance().trackEvent("main_stage_2_1", new HashMap<>());
                            } else if (args[i + 1].equals("6")) {
                                PlatformAdapter.getInstance().trackEvent("main_stage_3_2", new HashMap<>());
                            }
                        }
                        // Together with the loop's own increment, this steps i by two, from one
                        // key to the next.
                        ++i;
                    }
                }

                if (isbreak) {
                    JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                    jsbBridgeWrapper.dispatchEventToScript("SdkLogFail", new Gson().toJson(args));
                } else {
                    roleInfo.setVersion("1");

                    // ONLINE and CREATE also start a rewarded-ad load when ads are initialized and
                    // none is loaded. The submit types are CREATE 1, ONLINE 2 and LEVELUP 3;
                    // SdkExit uses 4.
                    if (args[0].equals("ONLINE")) {
                        Log.d("SdkAgent", "DoLoadAd");
                        if (!hasLoadAd && hasInitAd) rewardedAd.loadAd();
                        roleInfo.setSubmitType(2);
                    } else if (args[0].equals("CREATE")) {
                        Log.d("SdkAgent", "DoLoadAd");
                        if (!hasLoadAd && hasInitAd) rewardedAd.loadAd();
                        roleInfo.setSubmitType(1);
                    } else if (args[0].equals("LEVELUP"))
                        roleInfo.setSubmitType(3);
                    else {
                        // Any other event name is tracked with the parsed pairs and returns
                        // without a role submission.
                        PlatformAdapter.getInstance().trackEvent(args[0], extend);
                        return;
                    }

                    roleInfo.setCreateTime(System.currentTimeMillis() / 1000);
                    roleInfo.setLastLevelUpTime(System.currentTimeMillis() / 1000);
                    // roleInfo holds only the role fields given in this call's args. The cached
                    // statics are not copied into it.
                    PlatformAdapter.getInstance().submitRoleInfo(appActivity, roleInfo, null);

                    // For ONLINE, the questionnaire result callback is registered after the role
                    // is submitted.
                    if (args[0].equals("ONLINE"))
                        SdkQuestionnaire(appActivity);
                }
            }
        });
    }

    /**
     * The result arrives through the SdkInit listener as sdkLoginSuccess or sdkLoginFail.
     */
    public static void SdkLogin(final Activity activity) {
        Log.d("SdkAgent", "SdkLogin");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformAdapter.getInstance().login(activity);
            }
        });
    }

    /**
     * The listener's onLogout answers this by starting a new login, not by sending an event to
     * script.
     */
    public static void SdkLogout(final Activity activity) {
        Log.d("SdkAgent", "SdkLogout");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformAdapter.getInstance().logout(activity);
            }
        });
    }

    /**
     * Opens the platform's questionnaire screen. Any result goes to the callback that
     * SdkQuestionnaire registered.
     */
    public static void SdkOpenQuestionnaire(final Activity activity) {
        Log.d("SdkAgent", "SdkOpenQuestionnaire");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformAdapter.getInstance().openQuestionnaire(activity);
            }
        });
    }

    /**
     * Only registers the result callback; it does not open anything. The result is sent as the
     * string "true" or "false", not as a JSON boolean.
     */
    public static void SdkQuestionnaire(final Activity activity) {
        Log.d("SdkAgent", "SdkQuestionnaire");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformAdapter.getInstance().setQuestionnaireCallback(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            Log.d("SdkAgent", "SdkQuestionnaire true");
                            JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                            Map<String, Object> payload = new HashMap<>();
                            payload.put("result", "true");
                            jsbBridgeWrapper.dispatchEventToScript("sdkQuestionnaireResult", new Gson().toJson(payload));
                        } else {
                            Log.d("SdkAgent", "SdkQuestionnaire false");
                            JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                            Map<String, Object> payload = new HashMap<>();
                            payload.put("result", "false");
                            jsbBridgeWrapper.dispatchEventToScript("sdkQuestionnaireResult", new Gson().toJson(payload));
                        }
                    }
                });
            }
        });
    }

    /**
     * A score below 4 does nothing and sends no event. The comment is only logged and is not
     * passed to the platform.
     */
    public static void SdkScorePop(final Activity activity, final String score, final String comment) {
        Log.d("SdkAgent", "SdkScorePop");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                int param = Integer.parseInt(score);
                Log.d("SdkAgent", "SdkScorePop Param = " + score + "，comment = " + comment);
                if (param >= 4) {
                    PlatformAdapter.getInstance().requestReview(activity, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean isCompleted) {
                            JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
                            // The success event is sent with "ok" whatever isCompleted holds.
                            jsbBridgeWrapper.dispatchEventToScript("sdkScorePopSuccess", "ok");
                            Log.d("SdkAgent", "SdkScorePopSuccess");
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the platform's account center on the UI thread. Nothing is sent back directly.
     */
    public static void SdkUserCenter(final Activity activity) {
        Log.d("SdkAgent", "SdkUserCenter");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PlatformAdapter.getInstance().openAccountCenter(activity);
            }
        });
    }

    public static void ShowRewardAd(final Activity activity) {
        Log.d("SdkAgent", "ShowRewardAd");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!hasLoadAd) {
                    // Repeated calls before a load arrives only request loads again. The single
                    // pending flag yields one show when the load completes.
                    playAdOnFinished = true;
                    // Before the ad init callback there is no ad yet: its auto-load plays the pending show.
                    if (rewardedAd != null) rewardedAd.loadAd();
                } else {
                    // The loaded ad is consumed before showing. Trace: counter 2 becomes 3, and
                    // this show's events carry unitId 3.
                    hasLoadAd = false;
                    AdAutoUnitId += 1;
                    LastPlayAdUnitId = AdAutoUnitId;
                    rewardedAd.show(rewardedAd.getAdFormat());
                }
            }
        });
    }

    /**
     * args holds the product id, the script's order id, the item name, the price string and extra
     * info. At least five entries are read.
     */
    public static void StartPayment(final Activity activity, final String[] args) {
        Log.d("SdkAgent", "StartPayment");
        final String productId = args[0];
        final String orderID = args[1];
        final String itemName = args[2];
        float itemPrice = Float.parseFloat(args[3]);
        int itemPriceInt = 1;

        // The price string is matched exactly against a fixed table: "30" gives 499, while an
        // unlisted value such as "30.0" or "7" keeps the amount at 1.
        if (args[3].equals("6")) itemPriceInt = 99;
        else if (args[3].equals("12")) itemPriceInt = 199;
        else if (args[3].equals("30")) itemPriceInt = 499;
        else if (args[3].equals("68")) itemPriceInt = 999;
        else if (args[3].equals("88")) itemPriceInt = 1299;
        else if (args[3].equals("98")) itemPriceInt = 1499;
        else if (args[3].equals("128")) itemPriceInt = 1999;
        else if (args[3].equals("198")) itemPriceInt = 2999;
        else if (args[3].equals("328")) itemPriceInt = 4999;
        else if (args[3].equals("648")) itemPriceInt = 9999;

        Log.d("SdkAgent", productId + " " + productId);

        int finalItemPriceInt = itemPriceInt;
        final String cpInfo = args[4];
        activity.runOnUiThread(new Runnable() {
            public void run() {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setProductId(productId);
                orderInfo.setProductName(itemName);
                orderInfo.setDescription(itemName);
                // Multiplying by 1.0f and casting back leaves these table values unchanged: 499
                // stays 499.
                orderInfo.setAmount((int) (finalItemPriceInt * 1.0f));
                orderInfo.setCurrency("USD");
                // Role and server fields come from the values SdkLog cached, so they are empty
                // until a role report has run.
                orderInfo.setRoleId(Role_id);
                orderInfo.setRoleName(Role_name);
                orderInfo.setRoleLevel(Role_level);
                orderInfo.setServerId(Server_id);
                orderInfo.setServerName(Server_name);
                orderInfo.setChannel("1");
                orderInfo.setCpOrderId(orderID);
                orderInfo.setPayType("1");
                orderInfo.setExtraInfo(cpInfo);

                // IsThird stays false within this class, so the pay(...) branch is the one
                // taken.
                if (IsThird)
                    PlatformAdapter.getInstance().payThirdParty(orderInfo);
                else
                    PlatformAdapter.getInstance().pay(activity, orderInfo);
            }
        });
    }

    /**
     * The result is only logged and is not forwarded to either SDK.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("SdkAgent", "onActivityResult " + requestCode + " " + resultCode);
    }
}
