/*
 * Wraps the AppLovin MAX SDK. initializeSdk applies an optional SdkConfig to the SDK settings and
 * starts the SDK with the max mediation provider. It then reports country, test mode, Amazon unit
 * ids and consent geography back as ConsentData. createAd and createAdWithOptions pick the MAX
 * class for the requested format, size and attach banner-style views, and wrap the result in an
 * AppLovinAdWrapper with its container, renderer options and listeners set. All log methods funnel
 * into logAdEventDetailed, which flattens status, ad, reward, error and waterfall details into a
 * single sdk_ad_event sent through PlatformAdapter.
 */
package sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;

import ads.core.AdOptions;
import ads.core.wrapper.AppLovinAdWrapper;
import h.a.a.analytics.AdRevenueTracker;
import h.a.a.errorcodes.ErrorCodeMapper;
import com.sf.sdk.data.ConsentData;
import com.sf.sdk.data.SdkConfig;
import sdk.core.PlatformAdapter;
import sdk.core.ValueCallback2;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AppLovin MAX 广告初始化、创建与事件记录助手。
 */
public class MaxAdHelper {

    public static AppLovinAdWrapper createAd(Activity activity,
                                             String adUnitId,
                                             MaxAdFormat adFormat) {
        // With no container, a banner view is created and sized but never added to any layout.
        return createAdWithOptions(activity, adUnitId, adFormat, null, null);
    }

    public static AppLovinAdWrapper createAdWithOptions(Activity activity,
                                                        String adUnitId,
                                                        MaxAdFormat adFormat,
                                                        ViewGroup adContainer,
                                                        AdOptions adOptions) {
        // Banner, MREC, leader and app-open ads are built with the Application. Interstitial,
        // rewarded, rewarded interstitial and native loaders are given the Activity.
        Application context = activity.getApplication();
        Object backendAd = null;
        if (adFormat == MaxAdFormat.BANNER) {
            backendAd = new MaxAdView(adUnitId, context);
        } else if (adFormat == MaxAdFormat.MREC) {
            backendAd = new MaxAdView(adUnitId, MaxAdFormat.MREC, context);
        } else if (adFormat == MaxAdFormat.LEADER) {
            backendAd = new MaxAdView(adUnitId, MaxAdFormat.LEADER, context);
        } else if (adFormat == MaxAdFormat.INTERSTITIAL) {
            backendAd = new MaxInterstitialAd(adUnitId, activity);
        } else if (adFormat == MaxAdFormat.APP_OPEN) {
            backendAd = new MaxAppOpenAd(adUnitId, context);
        } else if (adFormat == MaxAdFormat.REWARDED) {
            // MaxRewardedAd is obtained through getInstance for the unit id rather than
            // constructed directly, unlike the other formats.
            backendAd = MaxRewardedAd.getInstance(adUnitId, activity);
        } else if (adFormat == MaxAdFormat.REWARDED_INTERSTITIAL) {
            backendAd = new MaxRewardedInterstitialAd(adUnitId, activity);
        } else if (adFormat == MaxAdFormat.NATIVE) {
            backendAd = new MaxNativeAdLoader(adUnitId, activity);
        }

        // Banner, MREC and leader all produce a MaxAdView, so only these three go through layout,
        // background and container setup.
        if (backendAd instanceof MaxAdView) {
            configureBannerView(activity, (MaxAdView) backendAd, adFormat, adContainer);
        }

        // Any format not matched above leaves backendAd null, and the method returns null, so
        // callers must check the result.
        if (backendAd != null) {
            AppLovinAdWrapper ad = AppLovinAdWrapper.create(activity, backendAd, adUnitId, adFormat);
            ad.setContainer(adContainer);
            // adOptions may be null, since createAd always passes null here.
            ad.setRenderer(adOptions);
            ad.attachListeners();
            return ad;
        }
        return null;
    }

    private static void configureBannerView(Activity activity, MaxAdView adView,
                                            MaxAdFormat adFormat, ViewGroup adContainer) {
        if (adFormat == MaxAdFormat.BANNER) {
            // Adaptive banners get their height from the adaptive size converted to pixels and
            // fill the parent's width.
            final AppLovinSdkUtils.Size adSize = adFormat.getAdaptiveSize(activity);
            final int heightPx = AppLovinSdkUtils.dpToPx(activity, adSize.getHeight());
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            adView.setExtraParameter("adaptive_banner", "true");
            adView.setLocalExtraParameter("adaptive_banner_width", 400);
        } else {
            final AppLovinSdkUtils.Size adSize = adFormat.getSize();
            // For MREC and leader, the fixed dp size is converted to pixels. If the format reports
            // no positive size, the view falls back to matching its parent in both directions.
            if (adSize.getWidth() > 0 && adSize.getHeight() > 0) {
                int widthPx = AppLovinSdkUtils.dpToPx(activity, adSize.getWidth());
                int heightPx = AppLovinSdkUtils.dpToPx(activity, adSize.getHeight());
                adView.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
            } else {
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // The background colour comes from the resource id in ResourceIds.
        adView.setBackgroundColor(activity.getResources().getColor(ResourceIds.BACKGROUND_COLOR));
        if (adContainer != null) {
            // The view is attached only when a container is given; otherwise the caller must add
            // it later.
            adContainer.addView(adView);
        }
    }

    /**
     * 初始化 AppLovin SDK。
     */
    public static void initializeSdk(Context context, SdkConfig sdkConfig, ValueCallback2<ConsentData> callback) {
        AppLovinSdkSettings settings = new AppLovinSdkSettings(context);
        // A null sdkConfig skips all of this and starts the SDK with default settings.
        if (sdkConfig != null) {
            settings.setMuted(sdkConfig.isMuted());
            settings.setVerboseLogging(sdkConfig.isVerboseLogging());
            settings.setCreativeDebuggerEnabled(sdkConfig.isCreativeDebuggerEnabled());
            settings.setExceptionHandlerEnabled(sdkConfig.isExceptionHandlerEnabled());
            settings.setLocationCollectionEnabled(sdkConfig.isLocationCollectionEnabled());
            settings.setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(sdkConfig.shouldFailAdDisplayIfDontKeepActivitiesIsEnabled());

            List<String> testDeviceIds = sdkConfig.getTestDeviceAdvertisingIds();
            // Empty or null lists are skipped, so the SDK keeps its own defaults for test devices
            // and initialization ad units.
            if (testDeviceIds != null && !testDeviceIds.isEmpty()) {
                settings.setTestDeviceAdvertisingIds(testDeviceIds);
            }

            List<String> initializationAdUnitIds = sdkConfig.getInitializationAdUnitIds();
            if (initializationAdUnitIds != null && !initializationAdUnitIds.isEmpty()) {
                settings.setInitializationAdUnitIds(initializationAdUnitIds);
            }

            Map<String, String> extraParameters = sdkConfig.getExtraParameters();
            if (extraParameters != null && !extraParameters.isEmpty()) {
                for (Map.Entry<String, String> entry : extraParameters.entrySet()) {
                    settings.setExtraParameter(entry.getKey(), entry.getValue());
                }
            }

            if (sdkConfig.getConsentSettings() != null) {
                // 设置了该项时直接抛出 NullPointerException
                throw null;
            }
        }
        AppLovinSdk sdk = AppLovinSdk.getInstance(settings, context);
        // 设置中介渠道
        sdk.setMediationProvider("max");
        // callback is called only from onSdkInitialized. AdRevenueTracker.initialize runs right
        // after initialization is requested and does not wait for this listener.
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration sdkConfig) {
                // Success is logged before the ConsentData is built and handed to callback.
                logAdStatus("sdk_ad_init_success");
                ConsentData consentData = new ConsentData();
                consentData.setCountryCode(sdkConfig.getCountryCode());
                consentData.setTestModeEnabled(sdkConfig.isTestModeEnabled());
                consentData.setEnabledAmazonAdUnitIds(sdkConfig.getEnabledAmazonAdUnitIds());
                // Maps the SDK geography onto the ConsentData enum by constant name. The two enums
                // must therefore share names, since valueOf throws IllegalArgumentException for a
                // name it lacks.
                consentData.setConsentFlowUserGeography(ConsentData.ConsentGeography.valueOf(sdkConfig.getConsentFlowUserGeography().name()));
                callback.accept(consentData);
            }
        });
        AdRevenueTracker.initialize(context);
    }

    /**
     * 记录 SDK/广告的状态变化，例如 `sdk_ad_init_success`。
     */
    public static void logAdStatus(String adStatus) {
        // Logs the status alone, with no ad, reward or error details.
        logAdEventDetailed(adStatus, null, null, null, null);
    }

    /**
     * 记录与广告事件有关的信息。
     */
    public static void logAdEvent(String adStatus, MaxAd maxAd) {
        logAdEventDetailed(adStatus, null, maxAd, null, null);
    }

    /**
     * 记录带错误信息的广告事件。
     */
    public static void logAdError(String adStatus, MaxAd maxAd, MaxError maxError) {
        logAdEventDetailed(adStatus, null, maxAd, null, maxError);
    }

    public static void logAdReward(String adStatus, MaxAd maxAd, MaxReward maxReward) {
        // Adds the reward amount alongside the ad fields.
        logAdEventDetailed(adStatus, null, maxAd, maxReward, null);
    }

    public static void logAdEventDetailed(String adStatus, String adId, MaxAd maxAd, MaxReward maxReward, MaxError maxError) {
        try {
            // LinkedHashMap keeps the parameters in insertion order when they are passed to
            // trackEvent.
            AbstractMap<String, Object> eventParameters = new LinkedHashMap<>();

            eventParameters.put("ad_platform", "AppLovin");
            eventParameters.put("ad_status", adStatus);
            // A null or empty adId is left out instead of being logged as blank.
            if (!TextUtils.isEmpty(adId)) {
                eventParameters.put("ad_id", adId);
            }

            MaxAdWaterfallInfo maxAdWaterfallInfo = null;

            if (maxAd != null) {
                eventParameters.put("ad_type", maxAd.getFormat().getLabel());
                // Overwrites any ad_id taken from adId when an ad is given.
                eventParameters.put("ad_id", maxAd.getAdUnitId());
                eventParameters.put("ad_place", maxAd.getPlacement());
                eventParameters.put("ad_network_name", maxAd.getNetworkName());
                eventParameters.put("ad_network_placement", maxAd.getNetworkPlacement());
                eventParameters.put("ad_creative_id", maxAd.getCreativeId());
                eventParameters.put("ad_review_creative_id", maxAd.getAdReviewCreativeId());
                // Revenue is always labelled USD; no currency is read from the ad.
                eventParameters.put("ad_money", maxAd.getRevenue());
                eventParameters.put("currency", "USD");
                maxAdWaterfallInfo = maxAd.getWaterfall();
            }
            if (maxReward != null) {
                eventParameters.put("ad_reward_amount", maxReward.getAmount());
            }

            if (maxError != null) {
                // The raw MAX error code is passed through ErrorCodeMapper, and only the mapped
                // value is logged.
                eventParameters.put("ad_error_code", ErrorCodeMapper.mapCode(maxError.getCode()));
                eventParameters.put("ad_error_message", maxError.getMessage());
                eventParameters.put("ad_mediated_network_error_code", maxError.getMediatedNetworkErrorCode());
                eventParameters.put("ad_mediated_network_error_message", maxError.getMediatedNetworkErrorMessage());
                // When both an ad and an error are given, the error's waterfall replaces the ad's.
                maxAdWaterfallInfo = maxError.getWaterfall();
            }

            if (maxAdWaterfallInfo != null) {
                eventParameters.put("ad_waterfall_name", maxAdWaterfallInfo.getName());
                eventParameters.put("ad_waterfall_test_name", maxAdWaterfallInfo.getTestName());
            }
            // Every call sends the same event name, sdk_ad_event; the individual cases differ only
            // in ad_status and the fields that were filled in.
            PlatformAdapter.getInstance().trackEvent("sdk_ad_event", eventParameters);
        } catch (Exception exception) {
            // Any exception, including one from trackEvent, is printed and swallowed, so logging
            // never throws to the caller.
            exception.printStackTrace();
        }
    }

    /**
     * 带广告 ID 的状态记录。
     */
    public static void logAdErrorWithId(String adStatus, String adId, MaxError maxError) {
        // With no MaxAd passed, ad_id comes only from adId and is not overwritten.
        logAdEventDetailed(adStatus, adId, null, null, maxError);
    }
}
