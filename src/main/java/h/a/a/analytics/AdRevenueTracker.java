/*
 * Reports AppLovin MAX ad revenue to the AppsFlyer Ad Revenue SDK. initialize sets the SDK up once
 * per process, guarded by a static flag under the class lock. trackAdRevenue then reads the paid
 * ad's network, format, unit, placement and revenue, and adds the country code held by
 * AppLovinAdManager. It sends these as one revenue event with AppLovin MAX as the mediation
 * network, and the amount is always reported in US dollars.
 */
package h.a.a.analytics;

import android.app.Application;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ads.core.impl.AppLovinAdManager;

/**
 * AppLovin + AppsFlyer Ad Revenue Tracker
 * 
 * 使用标准 AppsFlyer Ad Revenue SDK 追踪 Ad Revenue
 */
public class AdRevenueTracker {

    /**
     * Set only after the SDK has been built and initialized, so if that step throws the flag stays
     * false and a later call tries again.
     */
    private static boolean initialized = false;

    /**
     * 初始化 AppsFlyer Ad Revenue SDK（只执行一次）
     * 
     * @param application 上下文，用于取得 Application
     */
    public static synchronized void initialize(Context application) {
        // The method is synchronized, so two threads calling at once read this flag in turn and
        // the SDK is set up at most once.
        if (initialized) {
            return; // 已经初始化过，避免重复
        }
        Application appContext;
        // An Activity or other non-Application Context is swapped for its application context,
        // because the Builder needs an Application.
        if (application instanceof Application) {
            appContext = (Application) application;
        } else {
            appContext = (Application) application.getApplicationContext();
        }

        //初始化 Ad Revenue SDK
        AppsFlyerAdRevenue.Builder builder = new AppsFlyerAdRevenue.Builder(appContext);
        AppsFlyerAdRevenue.initialize(builder.build());

        initialized = true;
    }

    /**
     * 上报广告收益事件
     * 
     * @param ad AppLovin MaxAd 对象
     */
    public static void trackAdRevenue(MaxAd ad) {

        String country = AppLovinAdManager.getInstance2().getCountryCode();
        String adNetwork = ad.getNetworkName();
        String adType = ad.getFormat().getLabel();
        String adUnitId = ad.getAdUnitId();
        String placement = ad.getPlacement();
        double revenue = ad.getRevenue();
        // The string and the Currency built from Locale.US below both name US dollars; this copy
        // only fills the custom "currency" field.
        String currency = "USD";

        // 构建自定义参数
        Map<String, String> customParams = new HashMap<>();
        customParams.put("country", country);
        customParams.put("ad_unit", adUnitId);
        customParams.put("ad_type", adType);
        customParams.put("placement", placement);
        customParams.put("ecpm_payload", "encrypt");
        customParams.put("currency", currency);
        // The placement goes under both "placement" and "ad_place". A null placement is stored as
        // a null value, since HashMap allows null values.
        customParams.put("ad_place", placement);
        customParams.put("ad_network_name", adNetwork);
        customParams.put("ad_network_placement", ad.getNetworkPlacement());
        customParams.put("ad_creative_id", ad.getCreativeId());
        customParams.put("ad_review_creative_id", ad.getAdReviewCreativeId());

        AppsFlyerAdRevenue.logAdRevenue(
                adNetwork,                          // monetizationNetwork
                MediationNetwork.applovinmax,       // mediationNetwork
                Currency.getInstance(Locale.US),    // currencyIso4217Code
                revenue,                            // 美元
                customParams                        // 额外参数
        );
    }
}
