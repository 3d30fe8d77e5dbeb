/*
 * Shows rewarded ads through the bridge and checks the events that come back, the AppLovin SDK's
 * state, and the ad reports logged by ThinkingData, AppsFlyer and Firebase. StandInNetwork's
 * no-fill switch for the unit decides whether loads fail. Each played ad carries a unit counter in
 * its events, and the tests compare these counters to tell one ad from the next. Counts of logged
 * events are taken before an action and compared after it, because the loggers keep events from
 * earlier tests in the run.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.impl.StandInNetwork;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.thinkingdata.analytics.TDAnalytics;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdJobsTest {
    /**
     * The ad unit id that the rewarded ad reports under in every tracked event; the helpers filter
     * by it.
     */
    private static final String UNIT = "YOUR_AD_UNIT_ID";
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() {
        // This runs even when a test fails partway, so the no-fill state cannot reach other tests.
        StandInNetwork.setNoFill(UNIT, false);
        host.close();
    }

    private static JsonObject json(ScriptEvent e) {
        assertNotNull(e);
        return JsonParser.parseString(e.arg).getAsJsonObject();
    }

    /**
     * Tracked events from the whole run are counted, so callers compare against an earlier count
     * instead of a fixed number.
     */
    private static long tdAdEvents(String status) {
        return TDAnalytics.getTrackedEvents().stream().filter(e -> e.name.equals("sdk_ad_event")
                && status.equals(e.properties.optString("ad_status"))).count();
    }

    /** Plays one ad through the script and returns its unit counter after checking the three events agree. */
    private int playedUnit() {
        // await takes start, reward and closed in that order, so each one must come after the one
        // before it. All three must carry the same unitId.
        int unit = json(host.await("rewardAdPlayStart", 5000)).get("unitId").getAsInt();
        assertEquals(unit, json(host.await("rewardAdReward", 5000)).get("unitId").getAsInt());
        assertEquals(unit, json(host.await("rewardAdPlayClosed", 5000)).get("unitId").getAsInt());
        return unit;
    }

    /**
     * The first ShowRewardAd of a run comes before the ad is loaded and plays once it is; after an earlier test it plays
     * at once. Either way the ad network then loads the next ad, which the next ShowRewardAd plays.
     */
    @Test
    public void showRewardAdSentWithSdkInitPlaysThenTheNextAdIsLoadedAndPlays() {
        // Loads are counted before SdkInit, so the later check sees only the refill that follows
        // this show.
        long loaded = rewardedLoads();
        host.call("SdkInit");
        host.call("ShowRewardAd");
        int first = playedUnit();
        // This searches the whole event list instead of awaiting, so the init answer may come
        // before or after the play events.
        assertTrue(host.events().stream().anyMatch(e -> e.name.equals("sdkInitFinish")));
        AppLovinSdk sdk = AppLovinSdk.getInstance(host.activity);
        assertTrue(sdk.isInitialized());
        assertEquals("max", sdk.getMediationProvider());
        assertTrue(host.until(() -> rewardedLoads() > loaded, 5000));
        host.call("ShowRewardAd");
        int second = playedUnit();
        // The counter grows with each ad, so the refilled ad has a larger unit than the first one.
        assertTrue(second > first);
    }

    /** sdk_ad_loaded events of the rewarded unit in ThinkingData. */
    private static long rewardedLoads() {
        return TDAnalytics.getTrackedEvents().stream().filter(e -> "sdk_ad_loaded".equals(e.properties.optString("ad_status"))
                && UNIT.equals(e.properties.optString("ad_id")) && "REWARDED".equals(e.properties.optString("ad_type"))).count();
    }

    /**
     * The refill after a show finds no ad, so the next ShowRewardAd loads one; that load fails too and the show is
     * answered with a play failure. The ad the network's retry loads later waits for the next ShowRewardAd.
     */
    @Test
    public void aShowWhoseAdCannotLoadAnswersPlayFailWithTheMappedCodeAndTheNextShowPlays() {
        host.init();
        host.call("ShowRewardAd");
        // This plays the ad loaded at init, after which the network refills.
        playedUnit();
        StandInNetwork.setNoFill(UNIT, true);
        // This show plays the ad that was already loaded, but the refill after it fails because of
        // no fill.
        host.call("ShowRewardAd");
        int unit = playedUnit();
        // This show finds no loaded ad and its own load fails. The play failure uses the next
        // counter, unit + 1.
        host.call("ShowRewardAd");
        JsonObject fail = json(host.await("rewardAdPlayFail", 5000));
        assertEquals(5001, fail.get("code").getAsInt());
        assertEquals("No fill", fail.get("msg").getAsString());
        assertEquals(unit + 1, fail.get("unitId").getAsInt());
        StandInNetwork.setNoFill(UNIT, false);
        long loaded = rewardedLoads();
        // Two minutes of main-looper time let the network's delayed retry run, and with no fill
        // turned off that retry loads an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(host.until(() -> rewardedLoads() > loaded, 5000));
        // The retried ad is only loaded; nothing plays until ShowRewardAd is sent.
        assertNull(host.await("rewardAdPlayStart", 100));
        host.call("ShowRewardAd");
        // The failed show used up unit + 1, so the ad that now plays must be numbered above it.
        assertTrue(playedUnit() > unit + 1);
    }

    @Test
    public void aPaidImpressionIsReportedToAppsFlyerFirebaseAndThePlugins() {
        host.init();
        // idle lets the reports from init land before the counts are taken.
        host.idle(100);
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(host.activity);
        int revenues = AppsFlyerAdRevenue.getLoggedRevenues().size();
        long impressions = fa.getLoggedEvents().stream().filter(e -> e.name.equals("ad_impression")).count();
        String paid = revenuePaidEvents();
        host.call("ShowRewardAd");
        playedUnit();
        // Each of the three counts is expected to grow by one, for example "3,1,1" becomes
        // "4,2,2"; until compares the whole string, so all three must have grown.
        String expected = Arrays.stream(paid.split(",")).map(n -> String.valueOf(Long.parseLong(n) + 1))
                .collect(Collectors.joining(","));
        assertTrue(host.until(() -> expected.equals(revenuePaidEvents()), 5000));
        assertEquals(revenues + 1, AppsFlyerAdRevenue.getLoggedRevenues().size());
        // The new revenue sits at the old list size.
        AppsFlyerAdRevenue.Revenue r = AppsFlyerAdRevenue.getLoggedRevenues().get(revenues);
        assertTrue(r.amount > 0);
        assertEquals(UNIT, r.params.get("ad_unit"));
        List<FirebaseAnalytics.Event> imp = fa.getLoggedEvents().stream().filter(e -> e.name.equals("ad_impression"))
                .skip(impressions).collect(Collectors.toList());
        assertEquals(1, imp.size());
        // Firebase's ad_impression value must equal the amount AppsFlyer logged, within 1e-9.
        assertEquals(r.amount, imp.get(0).params.getDouble("value"), 1e-9);
        assertEquals("USD", imp.get(0).params.getString("currency"));
    }

    /** sdk_ad_event counts with ad_status sdk_ad_revenue_paid in ThinkingData, AppsFlyer and Firebase. */
    private String revenuePaidEvents() {
        String s = "sdk_ad_revenue_paid";
        // The counts are joined in the order ThinkingData, AppsFlyer, Firebase.
        return tdAdEvents(s) + "," + AppsFlyerLib.getInstance().getLoggedEvents().stream().filter(e ->
                e.name.equals("sdk_ad_event") && s.equals(e.values.get("ad_status"))).count() + ","
                + FirebaseAnalytics.getInstance(host.activity).getLoggedEvents().stream().filter(e ->
                e.name.equals("sdk_ad_event") && s.equals(e.params.getString("ad_status"))).count();
    }

    @Test
    public void sdkAdDebugOpensTheMediationDebugger() {
        host.init();
        AppLovinSdk sdk = AppLovinSdk.getInstance(host.activity);
        int shown = sdk.getMediationDebuggerShownCount();
        host.call("SdkAdDebug");
        // idle lets the main-thread work of the call run before the count is read again.
        host.idle(50);
        assertEquals(shown + 1, sdk.getMediationDebuggerShownCount());
    }
}
