/*
 * Logs each displayed AppLovin MAX ad to Firebase Analytics as an "ad_impression" event. The event
 * carries the platform, network, format, ad unit and revenue in USD, and uses the Context held by
 * AppLovinAdManager.
 */
package h.a.a.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.core.impl.AppLovinAdManager;

public class FirebaseAdTracker {

    /**
     * 记录广告曝光事件到 Firebase Analytics
     *
     * @param ad The MaxAd that was displayed
     */
    public static void logAdImpression(@NonNull MaxAd ad) {
        // Any exception, such as a null context or format, is printed and swallowed, so a logging
        // failure never reaches the caller.
        try {
            Context context = AppLovinAdManager.getInstance2().getContext();

            double revenue = ad.getRevenue();
            Bundle params = new Bundle();
            params.putString("ad_platform", "AppLovin");
            params.putString("ad_source", ad.getNetworkName());
            params.putString("ad_format", ad.getFormat().getLabel());
            params.putString("ad_unit_name", ad.getAdUnitId());
            params.putDouble("value", revenue);
            params.putString("currency", "USD");
            FirebaseAnalytics.getInstance(context).logEvent("ad_impression", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
