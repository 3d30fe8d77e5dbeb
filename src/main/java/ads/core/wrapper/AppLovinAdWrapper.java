/*
 * Adapts one AppLovin MAX ad object of any supported type to AdController, dispatching on its
 * runtime type with instanceof chains. Listeners added through the interface accumulate in three
 * dispatcher objects owned by the wrapper; attachListeners hooks those dispatchers onto the
 * underlying ad, and until it runs the ad reports to none of them. The activity is held weakly,
 * and native loading falls back to the manager's application context when it is gone. SDK calls
 * sit in try/catch blocks that print exceptions and carry on, so callers learn of failures only
 * through listener callbacks.
 */
package ads.core.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import ads.core.AdController;
import ads.core.AdEventListener;
import ads.core.AdListener;
import ads.core.AdOptions;
import ads.core.RevenueListener;
import ads.core.impl.AppLovinAdManager;
import ads.listener.AdEventDispatcher;
import ads.listener.AdRevenueDispatcher;
import ads.listener.CreativeIdDispatcher;

import java.lang.ref.WeakReference;

/**
 * AdHolder wrapper for AppLovin ads
 */
public class AppLovinAdWrapper implements AdController {

    /**
     * Weak, so a wrapper kept after its screen closes does not keep the activity alive.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Expected to be a MaxAdView, MaxAppOpenAd, MaxInterstitialAd, MaxRewardedAd,
     * MaxRewardedInterstitialAd or MaxNativeAdLoader; for any other object, load, show and
     * attachListeners do nothing.
     */
    private final Object adObject;
    private final String adUnitId;
    /**
     * May be null; then isFullscreen returns false and getAdFormat returns null.
     */
    private final MaxAdFormat adFormat;

    private ViewGroup container;
    private AdOptions renderer;
    private boolean shouldRender;

    /**
     * One dispatcher serves as both the ad listener and the request listener. Event listeners go
     * to the creative-id dispatcher, which the SDK's ad review hook calls. Revenue listeners go to
     * the revenue dispatcher.
     */
    private final AdEventDispatcher listener = new AdEventDispatcher(this);
    /**
     * Receives creative ids from the SDK's ad review hook and passes them to the added event
     * listeners.
     */
    private final CreativeIdDispatcher reviewListener = new CreativeIdDispatcher();
    /**
     * Receives paid-event callbacks from the SDK and passes them to the added revenue listeners.
     */
    private final AdRevenueDispatcher revenueListener = new AdRevenueDispatcher();

    private AppLovinAdWrapper(Activity activity, Object adObject, String adUnitId, MaxAdFormat adFormat) {
        this.activityRef = new WeakReference<>(activity);
        this.adObject = adObject;
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    /**
     * Construction alone attaches nothing to the ad; attachListeners must be called afterwards to
     * connect the dispatchers.
     */
    public static AppLovinAdWrapper create(Activity activity, Object adObject, String adUnitId, MaxAdFormat adFormat) {
        return new AppLovinAdWrapper(activity, adObject, adUnitId, adFormat);
    }

    @Override
    public void setEventListener(AdEventListener eventListener) {
        // Adds to the dispatcher rather than replacing, so every listener given across calls is
        // kept.
        this.reviewListener.addListener(eventListener);
    }

    /**
     * Show ad
     *
     * @param placement The placement to be shown for this ad
     */
    @Override
    public void show(String placement) {
        // Full-screen types show with the placement; other types fall through to setPlacement,
        // which only stores it. Exceptions are printed and swallowed, so a failed show reports
        // nothing to the caller.
        try {
            // Example: a MaxAdView is not fullscreen, so show("home") only records "home" as its
            // placement and displays nothing.
            Object ad = this.adObject;
            if (ad instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd) ad).showAd(placement);
            } else if (ad instanceof MaxInterstitialAd) {
                ((MaxInterstitialAd) ad).showAd(placement);
            } else if (ad instanceof MaxRewardedAd) {
                ((MaxRewardedAd) ad).showAd(placement);
            } else if (ad instanceof MaxRewardedInterstitialAd) {
                ((MaxRewardedInterstitialAd) ad).showAd(placement);
            } else setPlacement(placement);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRevenueListener(RevenueListener revenueListener) {
        // Adds to the revenue dispatcher; earlier revenue listeners stay registered.
        this.revenueListener.addListener(revenueListener);
    }

    @Override
    public void setAdListener(AdListener adListener) {
        // Adds to the shared dispatcher, which is why the manager can attach both a custom and a
        // shared listener to one ad.
        this.listener.addListener(adListener);
    }

    @Override
    public boolean isFullscreen() {
        // Decided by the MAX format, not by the ad object's type, so it depends on the format
        // given at creation.
        return this.adFormat != null && this.adFormat.isFullscreenAd();
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    public void setContainer(ViewGroup parent) {
        this.container = parent;
    }

    public void setRenderer(AdOptions renderer) {
        // The renderer is not stored, so native ads load without a custom view.
    }

    public void setShouldRender(boolean render) {
        this.shouldRender = render;
    }

    @Override
    public String getAdFormat() {
        // Returns the SDK's label for the format, or null when no format was given.
        return this.adFormat == null ? null : this.adFormat.getLabel();
    }

    public Object getAdObject() {
        return adObject;
    }

    @Override
    public void loadAd() {
        try {
            final Object ad = this.adObject;
            // Banner-style views and the fullscreen types load through their own loadAd with no
            // arguments.
            if (ad instanceof MaxAdView) {
                ((MaxAdView) ad).loadAd();
            } else if (ad instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd) ad).loadAd();
            } else if (ad instanceof MaxInterstitialAd) {
                ((MaxInterstitialAd) ad).loadAd();
            } else if (ad instanceof MaxRewardedAd) {
                ((MaxRewardedAd) ad).loadAd();
            } else if (ad instanceof MaxRewardedInterstitialAd) {
                ((MaxRewardedInterstitialAd) ad).loadAd();
            } else if (ad instanceof MaxNativeAdLoader) {
                // The native loader has no request listener attached, so the request start is
                // reported to the dispatcher directly before loading.
                listener.onAdRequestStarted(adUnitId);
                // Without a renderer the loader is asked to load with no prebuilt view.
                if (this.renderer == null) {
                    ((MaxNativeAdLoader) this.adObject).loadAd();
                } else {
                    // The activity may already have been collected, since only a weak reference is
                    // held.
                    Activity activity = this.activityRef.get();
                    // Example: after the activity is destroyed and collected, the application
                    // context from the manager singleton is used instead.
                    Context context = activity == null ? AppLovinAdManager.getInstance2().getContext() : activity;
                    ((MaxNativeAdLoader) this.adObject).loadAd(createNativeAdView(context));
                }
            }
        } catch (Exception e) {
            // The exception is printed and dropped; no load-failed callback is raised from here.
            e.printStackTrace();
        }
    }

    /**
     * Hooks the wrapper's dispatchers onto the ad; calling it again sets the same objects again.
     */
    public void attachListeners() {
        try {
            final Object ad = this.adObject;
            // Each type receives the same event dispatcher as both its ad listener and request
            // listener.
            if (ad instanceof MaxAdView) {
                MaxAdView adView = (MaxAdView) ad;
                adView.setListener(listener);
                adView.setRequestListener(listener);
                adView.setAdReviewListener(reviewListener);
                adView.setRevenueListener(revenueListener);
            } else if (ad instanceof MaxAppOpenAd) {
                MaxAppOpenAd appOpenAd = (MaxAppOpenAd) ad;
                appOpenAd.setListener(listener);
                appOpenAd.setRequestListener(listener);
                appOpenAd.setAdReviewListener(reviewListener);
                appOpenAd.setRevenueListener(revenueListener);
            } else if (ad instanceof MaxInterstitialAd) {
                MaxInterstitialAd interstitialAd = (MaxInterstitialAd) ad;
                interstitialAd.setListener(listener);
                interstitialAd.setRequestListener(listener);
                interstitialAd.setAdReviewListener(reviewListener);
                interstitialAd.setRevenueListener(revenueListener);
            } else if (ad instanceof MaxRewardedAd) {
                MaxRewardedAd rewardedAd = (MaxRewardedAd) ad;
                rewardedAd.setListener(listener);
                rewardedAd.setRequestListener(listener);
                rewardedAd.setAdReviewListener(reviewListener);
                rewardedAd.setRevenueListener(revenueListener);
            } else if (ad instanceof MaxRewardedInterstitialAd) {
                MaxRewardedInterstitialAd rewardedInterstitialAd = (MaxRewardedInterstitialAd) ad;
                rewardedInterstitialAd.setListener(listener);
                rewardedInterstitialAd.setRequestListener(listener);
                rewardedInterstitialAd.setAdReviewListener(reviewListener);
                rewardedInterstitialAd.setRevenueListener(revenueListener);
            } else if (ad instanceof MaxNativeAdLoader) {
                // The native loader gets the dispatcher as its native ad listener and has no
                // request listener, matching the manual request-start report in loadAd.
                MaxNativeAdLoader loader = (MaxNativeAdLoader) ad;
                loader.setNativeAdListener(listener);
                loader.setAdReviewListener(reviewListener);
                loader.setRevenueListener(revenueListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the banner view and native loader take a stored placement; fullscreen types receive it
     * through show instead.
     */
    public void setPlacement(String placement) {
        try {
            final Object ad = this.adObject;
            if (ad instanceof MaxAdView) {
                ((MaxAdView) ad).setPlacement(placement);
            } else if (ad instanceof MaxNativeAdLoader) {
                ((MaxNativeAdLoader) ad).setPlacement(placement);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MaxNativeAdView createNativeAdView(Context context) {
        // Creating a native ad view is not implemented.
        throw new NullPointerException();
    }
}
