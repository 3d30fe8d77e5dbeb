/*
 * Receives MAX SDK callbacks for full-screen, ad-view, rewarded and native ads, logs each one
 * through SdkLogger and MaxAdHelper, and forwards it to every registered AdListener along with an
 * info holder cached per ad unit. Load failures post a delayed reload on the main looper, and the
 * wait doubles with each consecutive failure. Hidden, display-failed and expired ads reload at
 * once, and any reload happens only while the manager reports auto-load on. A successful load
 * resets the backoff and discards the cached holder. The loader's render flag is set when a
 * request starts and cleared when it ends either way, and native loads also replace the previous
 * native ad and its view in the loader's container.
 */
package ads.listener;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import ads.core.AdListener;
import ads.core.impl.AppLovinAdManager;
import h.a.a.errorcodes.ErrorCodeMapper;
import ads.core.wrapper.AppLovinAdWrapper;
import ads.core.wrapper.AppLovinErrorWrapper;
import ads.core.wrapper.AppLovinRewardWrapper;
import ads.core.wrapper.AppLovinAdInfoWrapper;
import sdk.log.SdkLogger;
import sdk.ads.MaxAdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Unified event dispatcher implementing the MAX ad callbacks.
 * Manages a listener registry and forwards events to the registered listeners.
 * Failed loads are retried with exponential backoff.
 *
 * Event Flow:
 *   MAX SDK -> AdEventDispatcher -> AdListener(s)
 */
public class AdEventDispatcher extends MaxNativeAdListener
        implements MaxAdRequestListener, MaxAdListener, MaxRewardedAdListener, MaxAdViewAdListener {

    /**
     * Registered listeners in registration order; addListener keeps out null and repeated entries,
     * so a listener is not called twice for one event.
     */
    private final List<AdListener> listeners = new ArrayList<>();
    /**
     * Wrapper whose loadAd, render flag, ad object and container this dispatcher uses for reloads
     * and for placing native views.
     */
    private final AppLovinAdWrapper adLoader;
    /**
     * One info holder per ad unit id, so every callback for the same unit hands listeners the same
     * object until a successful load removes the entry.
     */
    private final HashMap<String, AppLovinAdInfoWrapper> adInfoCache = new LinkedHashMap<>();
    /**
     * The native ad shown most recently; when the next native ad loads, it is destroyed through
     * the native loader.
     */
    private MaxAd lastNativeAd;

    /**
     * Consecutive load failures counted across every ad unit this dispatcher serves; it sets the
     * backoff delay and is reset to 0 by either load-success callback.
     */
    private int retryCount = 0;

    /**
     * Delayed reloads are posted to this handler, so they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdEventDispatcher(AppLovinAdWrapper adWrapper) {
        adLoader = adWrapper;
    }

    /**
     * Returns the cached holder for the ad's unit, creating and storing one on first use; a later
     * MaxAd for the same unit gets the old holder back unless the entry was removed first, as the
     * load callbacks do.
     */
    @NonNull
    private AppLovinAdInfoWrapper obtainAdInfo(@NonNull MaxAd maxAd) {
        String adUnitId = maxAd.getAdUnitId();
        AppLovinAdInfoWrapper cached = adInfoCache.get(adUnitId);
        if (cached == null) {
            cached = new AppLovinAdInfoWrapper(maxAd);
            adInfoCache.put(adUnitId, cached);
        }
        return cached;
    }

    /**
     * Builds an indented multi-line log text: the mapped error code and message, then the mediated
     * network code and message only when that message is non-empty, then the waterfall name and
     * test name only when a waterfall is attached.
     */
    private String describeError(@NonNull MaxError maxError) {
        String report = "Error:";
        report = report + "\n    code: " + ErrorCodeMapper.mapCode(maxError.getCode());
        report = report + "\n    message: " + maxError.getMessage();

        int networkCode = maxError.getMediatedNetworkErrorCode();
        String networkMessage = maxError.getMediatedNetworkErrorMessage();
        if (!TextUtils.isEmpty(networkMessage)) {
            report = report + "\n    mediatedNetworkErrorCode: " + networkCode;
            report = report + "\n    mediatedNetworkErrorMessage: " + networkMessage;
        }

        MaxAdWaterfallInfo waterfallInfo = maxError.getWaterfall();
        if (waterfallInfo != null) {
            report = report + "\n    waterfall: ";
            report = report + "\n        name: " + waterfallInfo.getName();
            report = report + "\n        TestName: " + waterfallInfo.getTestName();
        }

        return report;
    }

    // Reloads at once, or after 2^n seconds (at most 64) when a fetch failed.
    private void scheduleReload(String adUnitId, boolean isFetchFailure) {
        // Example: the first failure gives retryCount 1 and a 2 s wait, the third gives 8 s, and
        // the sixth and every later one give 64 s because the exponent is capped at 6.
        if (isFetchFailure) {
            retryCount++;
            long retryInterval = (long) Math.pow(2, Math.min(retryCount, 6));
            // The adUnitId is passed as the message token, so the posted Runnable is tagged with
            // that unit in the handler's queue.
            HandlerCompat.postDelayed(mainHandler, new Runnable() {
                @Override
                public void run() {
                    reloadAd();
                }
            }, adUnitId, retryInterval * 1000);
        } else {
            // Immediate reloads leave retryCount unchanged.
            reloadAd();
        }
    }

    private void reloadAd() {
        // The auto-load check runs at reload time, so a delayed retry follows whatever setting
        // holds when it fires, not when it was posted.
        if (AppLovinAdManager.getInstance2().isAutoLoad()) {
            adLoader.loadAd();
        }
    }

    /**
     * Null and already registered listeners are ignored.
     */
    public void addListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onAdClicked(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad was clicked by user, the adUnitId is " + maxAd.getAdUnitId());
        MaxAdHelper.logAdEvent("sdk_ad_click", maxAd);

        for (AdListener eventListener : listeners) {
            eventListener.onAdClicked(obtainAdInfo(maxAd));
        }
    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> The ad view is collapsed, the adUnitId is " + maxAd.getAdUnitId());
        MaxAdHelper.logAdEvent("sdk_ad_collapsed", maxAd);

        for (AdListener eventListener : listeners) {
            eventListener.onAdCollapsed(obtainAdInfo(maxAd));
        }
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
        SdkLogger.error("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad display failed, the adUnitId is " + maxAd.getAdUnitId() + "\n" + describeError(maxError));

        MaxAdHelper.logAdError("sdk_ad_display_failed", maxAd, maxError);

        // A failed display reloads at once, with no backoff, before listeners are told.
        scheduleReload(maxAd.getAdUnitId(), false);

        AppLovinErrorWrapper errorInfo = new AppLovinErrorWrapper(maxError);
        for (AdListener eventListener : listeners) {
            eventListener.onAdDisplayFailed(obtainAdInfo(maxAd), errorInfo);
        }
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad display successfully, the adUnitId is " + maxAd.getAdUnitId());

        MaxAdHelper.logAdEvent("sdk_ad_displayed", maxAd);

        for (AdListener eventListener : listeners) {
            eventListener.onAdDisplayed(obtainAdInfo(maxAd));
        }
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> The ad view is expanded, the adUnitId is " + maxAd.getAdUnitId());

        MaxAdHelper.logAdEvent("sdk_ad_expanded", maxAd);

        for (AdListener eventListener : listeners) {
            eventListener.onAdExpanded(obtainAdInfo(maxAd));
        }
    }

    @Override
    public void onAdHidden(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad finish display, the adUnitId is " + maxAd.getAdUnitId());

        MaxAdHelper.logAdEvent("sdk_ad_hidden", maxAd);

        // A hidden ad triggers an immediate reload without backoff, so the next ad is requested
        // before listeners run.
        scheduleReload(maxAd.getAdUnitId(), false);

        for (AdListener eventListener : listeners) {
            eventListener.onAdHidden(obtainAdInfo(maxAd));
        }
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
        // Clears the render flag set in onAdRequestStarted, since the request has ended.
        adLoader.setShouldRender(false);

        SdkLogger.error("SFSDK", "AppLovin ==> Ad load failed, the adUnitId is " + adUnitId + "\n" + describeError(maxError));

        MaxAdHelper.logAdErrorWithId("sdk_ad_load_failed", adUnitId, maxError);

        // Backoff reload; see scheduleReload for the delays.
        scheduleReload(adUnitId, true);

        // One error wrapper is built and shared by all listeners.
        AppLovinErrorWrapper errorInfo = new AppLovinErrorWrapper(maxError);
        for (AdListener eventListener : listeners) {
            eventListener.onAdLoadFailed(adUnitId, errorInfo);
        }
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd maxAd) {
        adLoader.setShouldRender(false);

        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad load successfully, the adUnitId is " + maxAd.getAdUnitId());

        // The next failure then starts again at a 2 s wait.
        retryCount = 0; // Reset on success
        // Dropping the cached holder makes obtainAdInfo below build a fresh one for this MaxAd
        // instead of returning the holder of the previous ad.
        adInfoCache.remove(maxAd.getAdUnitId());

        MaxAdHelper.logAdEvent("sdk_ad_loaded", maxAd);

        for (AdListener eventListener : listeners) {
            eventListener.onAdLoaded(obtainAdInfo(maxAd));
        }
    }

    @Override
    public void onAdRequestStarted(@NonNull String adUnitId) {
        // Stays set while the request runs; each load-success and load-failure callback clears it
        // again.
        adLoader.setShouldRender(true);

        SdkLogger.info("SFSDK", "AppLovin ==> Start request an ad, the adUnitId is " + adUnitId);

        for (AdListener eventListener : listeners) {
            eventListener.onAdRequestStarted(adUnitId);
        }
    }

    @Override
    public void onNativeAdClicked(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad was clicked by user, the adUnitId is " + maxAd.getAdUnitId());

        MaxAdHelper.logAdEvent("sdk_ad_click", maxAd);

        // Native clicks go to the same onAdClicked listener method as the other formats.
        for (AdListener eventListener : listeners) {
            eventListener.onAdClicked(obtainAdInfo(maxAd));
        }
    }

    @Override
    public void onNativeAdExpired(@NonNull MaxAd maxAd) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad have expired, the adUnitId is " + maxAd.getAdUnitId());

        MaxAdHelper.logAdEvent("sdk_ad_expired", maxAd);

        // Listeners are not told of expiry; only an immediate reload follows.
        scheduleReload(maxAd.getAdUnitId(), false);
    }

    @Override
    public void onNativeAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
        adLoader.setShouldRender(false);

        SdkLogger.error("SFSDK", "AppLovin ==> Native Ad load failed, the adUnitId is " + adUnitId + "\n" + describeError(maxError));

        MaxAdHelper.logAdErrorWithId("sdk_ad_load_failed", adUnitId, maxError);

        scheduleReload(adUnitId, true);

        for (AdListener eventListener : listeners) {
            eventListener.onAdLoadFailed(adUnitId, new AppLovinErrorWrapper(maxError));
        }
    }

    @Override
    public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, @NonNull MaxAd maxAd) {
        adLoader.setShouldRender(false);

        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad load successfully, the adUnitId is " + maxAd.getAdUnitId());

        retryCount = 0; // Reset on success
        adInfoCache.remove(maxAd.getAdUnitId());
        // The fresh holder carries the rendered view, which may be null, so listeners can reach it
        // through the info they receive.
        obtainAdInfo(maxAd).setNativeAdView(nativeAdView);

        MaxAdHelper.logAdEvent("sdk_ad_loaded", maxAd);

        // The previous native ad is destroyed only when the loader's object is a
        // MaxNativeAdLoader; the reference is replaced in either case.
        if (lastNativeAd != null && adLoader.getAdObject() instanceof MaxNativeAdLoader) {
            ((MaxNativeAdLoader) adLoader.getAdObject()).destroy(lastNativeAd);
        }
        lastNativeAd = maxAd;
        ViewGroup ctn = adLoader.getContainer();
        // The container's contents are swapped for the new view only when both exist; otherwise
        // the container is left as it was.
        if (ctn != null && nativeAdView != null) {
            ctn.removeAllViews();
            ctn.addView(nativeAdView);
        }

        for (AdListener eventListener : listeners) {
            eventListener.onAdLoaded(obtainAdInfo(maxAd));
        }
    }

    /**
     * Deprecated MAX callbacks; nothing is logged or forwarded for them.
     */
    @Override
    @Deprecated
    public void onRewardedVideoCompleted(@NonNull MaxAd maxAd) {
    }

    @Override
    @Deprecated
    public void onRewardedVideoStarted(@NonNull MaxAd maxAd) {
    }

    @Override
    public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
        SdkLogger.info("SFSDK", "AppLovin ==> " + maxAd.getFormat().getDisplayName()
                + " Ad user should grant user a reward, the adUnitId is " + maxAd.getAdUnitId());

        MaxAdHelper.logAdReward("sdk_ad_rewarded", maxAd, maxReward);

        for (AdListener eventListener : listeners) {
            // Each listener gets a new AppLovinRewardWrapper together with the cached holder for
            // the ad's unit.
            eventListener.onRewardEarned(obtainAdInfo(maxAd), new AppLovinRewardWrapper(maxReward));
        }
    }
}
