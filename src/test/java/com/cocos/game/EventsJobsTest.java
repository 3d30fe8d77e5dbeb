package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import cn.thinkingdata.analytics.TDAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() { host.close(); }

    @Test
    public void explore() {
        host.init();
        host.idle(1000);
        System.out.println("TD: " + TDAnalytics.getTrackedEvents());
        System.out.println("AF: " + AppsFlyerLib.getInstance().getLoggedEvents() + " key=" + AppsFlyerLib.getInstance().getDevKey());
        System.out.println("FB: " + FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents());
        host.call("SdkLogin");
        host.idle(500);
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        System.out.println("next: " + next);
        Activity login = Robolectric.buildActivity(com.sf.sdk.ui.activity.LoginActivity.class, next).setup().get();
        login.findViewById(app.sdk.core.R.id.type1PrimaryButton).performClick();
        System.out.println("login: " + host.await("sdkLoginSuccess", 10000));
        host.call("SdkLog", "ONLINE", "RoleId", "7", "ServerId", "1", "RoleLevel", "3");
        System.out.println("q: " + host.await("sdkQuestionnaireResult", 5000));
        host.idle(1000);
        System.out.println("uploads: " + host.server.roleUploads());
        host.call("SdkLog", "main_stage", "stage_id", "3");
        host.idle(500);
        System.out.println("TD: " + TDAnalytics.getTrackedEvents());
        host.call("SdkScorePop", "5", "x");
        System.out.println("score: " + host.await("sdkScorePopSuccess", 5000));
        host.call("SdkLog", "x", "k");
        System.out.println("fail: " + host.await("SdkLogFail", 2000));
        System.out.println("events: " + host.events());
    }
}
