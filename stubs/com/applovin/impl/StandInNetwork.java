// Stand-in for the AppLovin MAX ad network's fill (the ad network can't be reached here): builds ads from the unit id and format asked.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInNetwork {
    public static final int NO_FILL = 204;
    public static final int NOT_LOADED = -1;

    private static final Set<String> noFillUnits = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger creatives = new AtomicInteger();
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Every impression reports a fixed revenue of 0.01 in this stub, whereas MAX reports the
     * revenue the serving network paid or estimated for that impression.
     */
    private static final double REVENUE_PER_IMPRESSION = 0.01;
    /**
     * Every reward carries amount 1 in this stub, whereas MAX reports the reward amount configured
     * for the ad unit.
     */
    private static final int REWARD_AMOUNT = 1;

    private StandInNetwork() {
    }

    /** A unit marked here answers every load with no fill. */
    public static void setNoFill(String adUnitId, boolean noFill) {
        if (noFill) noFillUnits.add(adUnitId); else noFillUnits.remove(adUnitId);
    }

    public static int getRewardAmount() {
        return REWARD_AMOUNT;
    }

    public static void post(Runnable r) {
        main.post(r);
    }

    /** Null (no fill) for an empty unit id or one marked no-fill. */
    public static Ad fill(String adUnitId, MaxAdFormat format, String placement) {
        if (TextUtils.isEmpty(adUnitId) || noFillUnits.contains(adUnitId)) return null;
        return new Ad(adUnitId, format, placement, "creative-" + creatives.incrementAndGet(), REVENUE_PER_IMPRESSION);
    }

    public static final class Ad implements MaxAd {
        private final String adUnitId, creativeId;
        private final MaxAdFormat format;
        private final double revenue;
        private volatile String placement;

        public Ad(String adUnitId, MaxAdFormat format, String placement, String creativeId, double revenue) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.placement = placement;
            this.creativeId = creativeId;
            this.revenue = revenue;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public String getAdUnitId() { return adUnitId; }
        public MaxAdFormat getFormat() { return format; }
        public String getPlacement() { return placement; }
        public String getNetworkName() { return "StandIn"; }
        public String getNetworkPlacement() { return adUnitId; }
        public String getCreativeId() { return creativeId; }
        public String getAdReviewCreativeId() { return creativeId; }
        public double getRevenue() { return revenue; }
        public MaxAdWaterfallInfo getWaterfall() { return null; }

        @Override
        public String toString() {
            return format.getLabel() + " " + adUnitId + " " + creativeId;
        }
    }

    public static final class AdError implements MaxError {
        private final int code;
        private final String message;

        public AdError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() { return code; }
        public String getMessage() { return message; }
        public int getMediatedNetworkErrorCode() { return 0; }
        public String getMediatedNetworkErrorMessage() { return ""; }
        public MaxAdWaterfallInfo getWaterfall() { return null; }
    }
}
