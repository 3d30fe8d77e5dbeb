package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.applovin.impl.StandInNetwork;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.thinkingdata.analytics.TDAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdJobsTest {
    private static final String UNIT = "YOUR_AD_UNIT_ID";
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() {
        StandInNetwork.setNoFill(UNIT, false);
        StandInNetwork.setRevenuePerImpression(0.01);
        host.close();
    }

    private static JsonObject json(ScriptEvent e) {
        assertNotNull(e);
        return JsonParser.parseString(e.arg).getAsJsonObject();
    }

    private static long tdAdEvents(String status) {
        return TDAnalytics.getTrackedEvents().stream().filter(e -> e.name.equals("sdk_ad_event")
                && status.equals(e.properties.optString("ad_status"))).count();
    }

    /** Plays one ad through the script and returns its unit counter after checking the three events agree. */
    private int playedUnit() {
        int unit = json(host.await("rewardAdPlayStart", 5000)).get("unitId").getAsInt();
        assertEquals(unit, json(host.await("rewardAdReward", 5000)).get("unitId").getAsInt());
        assertEquals(unit, json(host.await("rewardAdPlayClosed", 5000)).get("unitId").getAsInt());
        return unit;
    }

    @Test
    public void sdkInitStartsTheAdSdkAndLoadsTheRewardedAd() {
        host.init();
        AppLovinSdk sdk = AppLovinSdk.getInstance(host.activity);
        assertTrue(host.until(sdk::isInitialized, 5000));
        assertEquals("max", sdk.getMediationProvider());
        assertTrue(host.until(() -> tdAdEvents("sdk_ad_init_success") > 0 && TDAnalytics.getTrackedEvents().stream()
                .anyMatch(e -> "sdk_ad_loaded".equals(e.properties.optString("ad_status"))
                        && UNIT.equals(e.properties.optString("ad_id"))
                        && "REWARDED".equals(e.properties.optString("ad_type"))), 5000));
    }

    @Test
    public void showRewardAdSentWithSdkInitPlaysOnceLoadedThenPlaysTheLoadedAd() {
        host.call("SdkInit");
        host.call("ShowRewardAd");
        int first = playedUnit();
        assertNotNull(host.await("sdkInitFinish", 15000));
        host.call("ShowRewardAd");
        int second = playedUnit();
        assertTrue(second > first);
    }

    @Test
    public void anAdThatCannotShowAnswersPlayFailWithTheMappedCode() {
        host.init();
        host.call("ShowRewardAd");
        playedUnit();
        host.idle(100);
        StandInNetwork.setNoFill(UNIT, true);
        host.call("ShowRewardAd");
        int unit = playedUnit();
        host.idle(100);
        host.call("ShowRewardAd");
        JsonObject fail = json(host.await("rewardAdPlayFail", 5000));
        assertEquals(5000, fail.get("code").getAsInt());
        assertEquals("Ad not loaded", fail.get("msg").getAsString());
        assertEquals(unit + 1, fail.get("unitId").getAsInt());
    }

    @Test
    public void aPaidImpressionIsReportedToAppsFlyerFirebaseAndThePlugins() {
        host.init();
        host.idle(100);
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(host.activity);
        int revenues = AppsFlyerAdRevenue.getLoggedRevenues().size();
        long impressions = fa.getLoggedEvents().stream().filter(e -> e.name.equals("ad_impression")).count();
        long paid = tdAdEvents("sdk_ad_revenue_paid");
        StandInNetwork.setRevenuePerImpression(0.025);
        host.call("ShowRewardAd");
        playedUnit();
        assertTrue(host.until(() -> tdAdEvents("sdk_ad_revenue_paid") == paid + 1, 5000));
        assertEquals(revenues + 1, AppsFlyerAdRevenue.getLoggedRevenues().size());
        AppsFlyerAdRevenue.Revenue r = AppsFlyerAdRevenue.getLoggedRevenues().get(revenues);
        assertEquals(0.025, r.amount, 1e-9);
        assertEquals(UNIT, r.params.get("ad_unit"));
        FirebaseAnalytics.Event imp = fa.getLoggedEvents().stream().filter(e -> e.name.equals("ad_impression"))
                .skip(impressions).findFirst().orElse(null);
        assertNotNull(imp);
        assertEquals(0.025, imp.params.getDouble("value"), 1e-9);
        assertEquals("USD", imp.params.getString("currency"));
    }

    @Test
    public void sdkAdDebugOpensTheMediationDebugger() {
        host.init();
        AppLovinSdk sdk = AppLovinSdk.getInstance(host.activity);
        int shown = sdk.getMediationDebuggerShownCount();
        host.call("SdkAdDebug");
        host.idle(50);
        assertEquals(shown + 1, sdk.getMediationDebuggerShownCount());
    }
}
