/*
 * Robolectric tests that drive the game's script bridge through ScriptHost. Each test calls a
 * bridge method by name, waits for the event the SDK answers with, and checks the effects: events
 * kept by the TD, AppsFlyer and Firebase analytics objects, role uploads on the test server,
 * posted notifications and the activity state. Event counts are marked before an action so that
 * only the events it caused are inspected. The helpers init the SDK and, when no account is
 * current, log in as guest through the login activity.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.sdk.core.R;
import cn.thinkingdata.analytics.TDAnalytics;
import com.appsflyer.AppsFlyerLib;
import com.cocos.lib.JsbBridgeWrapper.ScriptEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.sf.sdk.internal.firebase.SFFirebaseMessagingService;
import com.sf.sdk.ui.activity.LoginActivity;
import h.a.a.config.SdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh host, and tearDown
     * closes it.
     */
    private final ScriptHost host = new ScriptHost();

    @After
    public void tearDown() { host.close(); }

    /** Event names each analytics stand-in kept, from the given offsets on (TD, AppsFlyer, Firebase). */
    private static List<List<String>> kept(int[] from) {
        List<String> td = new ArrayList<>(), af = new ArrayList<>(), fb = new ArrayList<>();
        // subList from the mark skips events from setup or earlier calls. from must hold three
        // offsets in TD, AppsFlyer, Firebase order, as marks() builds them, or subList throws.
        List<TDAnalytics.Event> t = TDAnalytics.getTrackedEvents();
        for (TDAnalytics.Event e : t.subList(from[0], t.size())) td.add(e.name);
        List<AppsFlyerLib.Event> a = AppsFlyerLib.getInstance().getLoggedEvents();
        for (AppsFlyerLib.Event e : a.subList(from[1], a.size())) af.add(e.name);
        List<FirebaseAnalytics.Event> f = firebase().getLoggedEvents();
        for (FirebaseAnalytics.Event e : f.subList(from[2], f.size())) fb.add(e.name);
        return List.of(td, af, fb);
    }

    /**
     * Snapshots the current sizes of the three event logs. Pass the result to kept or
     * everyPluginKept to see only later events.
     */
    private static int[] marks() {
        return new int[]{TDAnalytics.getTrackedEvents().size(), AppsFlyerLib.getInstance().getLoggedEvents().size(), firebase().getLoggedEvents().size()};
    }

    private static FirebaseAnalytics firebase() {
        return FirebaseAnalytics.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * True only when each of the three plugins logged every given name since the mark; order and
     * extra events do not matter.
     */
    private boolean everyPluginKept(int[] from, String... names) {
        for (List<String> one : kept(from)) if (!one.containsAll(List.of(names))) return false;
        return true;
    }

    /** Init, then a guest login from the login screen unless a user is already logged in. */
    private void loggedIn() {
        host.init();
        // Skips the login when SdkManager already holds an account; init must come first.
        if (SdkManager.getInstance().getCurrentAccount() != null) return;
        host.call("SdkLogin");
        // Gives the bridge call time to start its next activity before the intent is read.
        host.idle(100);
        // With no started activity, login went ahead without a screen, and only the success event
        // is awaited.
        android.content.Intent next = shadowOf(host.activity).getNextStartedActivity();
        if (next != null) {
            // The activity is built by hand because Robolectric records started intents but does
            // not launch them.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // past the click throttle
            android.view.View guest = login.findViewById(R.id.type1PrimaryButton);
            (guest != null ? guest : login.findViewById(R.id.loginButton)).performClick(); // else: saved-account screen
        }
        // Fails the test when no sdkLoginSuccess arrives within 10 seconds.
        assertNotNull(host.await("sdkLoginSuccess", 10000));
    }

    @Test
    public void analyticsPluginsStartWithTheConfigKeys() {
        host.init();
        // The plugins start asynchronously after init, so the test polls for up to 5 seconds
        // before reading their config.
        assertTrue(host.until(() -> AppsFlyerLib.getInstance().isStarted() && TDAnalytics.getConfig() != null, 5000));
        // Each plugin must start with the key from the string resource of the same name.
        assertEquals(host.activity.getString(R.string.THINKING_APP_ID), TDAnalytics.getConfig().getAppId());
        assertEquals(host.activity.getString(R.string.THINKING_SERVER_URL), TDAnalytics.getConfig().getServerUrl());
        assertEquals(host.activity.getString(R.string.APPSFLYER_DEV_KEY), AppsFlyerLib.getInstance().getDevKey());
        assertTrue(firebase().getDefaultEventParameters().containsKey("android_id"));
    }

    @Test
    public void firebaseStartReportsItsIds() throws Exception {
        host.init();
        // The Firebase start report is sent as a TD event. Its content property holds a JSON
        // string that must carry the three ids.
        assertTrue(host.until(() -> TDAnalytics.getTrackedEvents().stream().anyMatch(e -> e.name.equals("sdk_firebase_success")), 5000));
        TDAnalytics.Event td = TDAnalytics.getTrackedEvents().stream().filter(e -> e.name.equals("sdk_firebase_success")).findFirst().get();
        org.json.JSONObject content = new org.json.JSONObject(td.properties.getString("content"));
        assertTrue(content.toString(), content.has("firebaseInstanceId") && content.has("sessionId") && content.has("appInstanceId"));
    }

    @Test
    public void gameEventsReachEveryPluginAndRoleEventsReportTheRole() throws Exception {
        loggedIn();
        int[] from = marks();
        // Arguments after the event name are key/value pairs, typed on the way. "3" stays a
        // string, "true" becomes a boolean, and TATAEMPTY becomes an empty string, as the asserts
        // below check.
        host.call("SdkLog", "level_done", "stage", "3", "vip", "true", "note", "TATAEMPTY");
        assertTrue(host.until(() -> everyPluginKept(from, "level_done"), 3000));
        TDAnalytics.Event td = TDAnalytics.getTrackedEvents().stream().skip(from[0]).filter(e -> e.name.equals("level_done")).findFirst().get();
        assertEquals("3", td.properties.getString("stage"));
        assertTrue(td.properties.getBoolean("vip"));
        assertEquals("", td.properties.getString("note"));

        // Counted before the role calls, so exactly three new uploads are expected, one each for
        // CREATE, ONLINE and LEVELUP.
        int uploads = host.server.roleUploads().size();
        host.call("SdkLog", "CREATE", "RoleId", "7", "ServerId", "s1", "RoleLevel", "1");
        host.call("SdkLog", "ONLINE", "RoleId", "7", "ServerId", "s1", "RoleLevel", "1");
        // ONLINE is answered with sdkQuestionnaireResult, which is awaited before LEVELUP is sent.
        assertNotNull(host.await("sdkQuestionnaireResult", 5000));
        host.call("SdkLog", "LEVELUP", "RoleId", "7", "ServerId", "s1", "RoleLevel", "2");
        assertTrue(host.until(() -> host.server.roleUploads().size() == uploads + 3, 5000));
        List<Map<String, String>> all = host.server.roleUploads();
        Map<String, Map<String, String>> byType = new java.util.HashMap<>();
        // Uploads are keyed by their type field and must be types 1, 2 and 3. Type 3 carries role
        // 7 at level 2, which only LEVELUP sent.
        for (Map<String, String> m : all.subList(uploads, uploads + 3)) byType.put(m.get("type"), m);
        assertEquals(java.util.Set.of("1", "2", "3"), byType.keySet());
        assertEquals("7", byType.get("3").get("roleID"));
        assertEquals("2", byType.get("3").get("roleLevel"));
        // The role calls must also produce the SDK's own role events in every plugin.
        assertTrue(host.until(() -> everyPluginKept(from, "sdk_role_create", "sdk_game_enter", "sdk_level_upgrade"), 3000));
    }

    @Test
    public void sdkLogWithANullKeyOrValueOrAKeyWithoutValueAnswersSdkLogFail() {
        host.init();
        int[] from = marks();
        // A null value, a null key or a key with no value all fail. The fail event echoes the
        // arguments as a JSON array, null included.
        host.call("SdkLog", "bad_value", "k", null);
        assertEquals("[\"bad_value\",\"k\",null]", host.await("SdkLogFail", 2000).arg);
        host.call("SdkLog", "bad_key", null, "v");
        assertNotNull(host.await("SdkLogFail", 2000));
        host.call("SdkLog", "no_value", "k");
        assertNotNull(host.await("SdkLogFail", 2000));
        // Gives a wrongly accepted event time to reach the plugins before the check that none did.
        host.idle(300);
        for (List<String> one : kept(from)) assertFalse(one.contains("bad_value") || one.contains("bad_key") || one.contains("no_value"));
    }

    @Test
    public void sdkEventsReachEveryPlugin() {
        // Marks are taken before login so that its begin and success events fall after them.
        int[] from = marks();
        host.login();
        // The failure message prints what each plugin kept.
        assertTrue(kept(from).toString(), host.until(() -> everyPluginKept(from, "sdk_login_begin", "sdk_login_success"), 3000));
    }

    @Test
    public void pushTokenAndMessageReachTheGameAndTheMessageIsShown() throws Exception {
        host.init();
        // setupService creates the messaging service and runs its onCreate, as the system would.
        SFFirebaseMessagingService service = Robolectric.setupService(SFFirebaseMessagingService.class);
        service.onNewToken("token-2");
        // The new token reaches the game as a JSON object with a token field.
        assertEquals("{\"token\":\"token-2\"}", host.await("sdkPushToken", 2000).arg);

        Bundle b = new Bundle();
        b.putString("message_id", "m-1");
        b.putString("from", "sender");
        b.putString("gift", "g-9");
        // The title and body must end up in the posted notification, and message_id and gift in
        // the game's sdkPushMessage payload, as asserted below.
        b.putString("notification.title", "Hello");
        b.putString("notification.body", "A gift waits");
        service.onMessageReceived(new RemoteMessage(b));
        ScriptEvent message = host.await("sdkPushMessage", 8000);
        assertTrue(message.arg, message.arg.contains("\"messageId\":\"m-1\"") && message.arg.contains("\"gift\":\"g-9\""));
        NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A gift waits", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void scoreOfFourOrMoreAsksForAStoreReview() {
        host.init();
        // A score of 3 gets no answer and makes no review request. A score of 5 answers ok and
        // reaches the review library.
        host.call("SdkScorePop", "3", "meh");
        host.idle(300);
        // After the 300 ms idle, a 10 ms wait is enough to confirm that no answer came.
        assertNull(host.await("sdkScorePopSuccess", 10));
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PlayCore").isEmpty());
        host.call("SdkScorePop", "5", "great");
        assertEquals("ok", host.await("sdkScorePopSuccess", 5000).arg);
        // The review library was asked; without a Play Store its request ends with an error.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("Play Store app is either not installed")));
    }

    @Test
    public void sdkExitReportsTheExitAndAnswersSuccess() {
        loggedIn();
        host.call("SdkLog", "ONLINE", "RoleId", "9", "ServerId", "s2", "RoleLevel", "4");
        assertNotNull(host.await("sdkQuestionnaireResult", 5000));
        host.call("SdkExit");
        // Exit answers with an empty JSON object. An upload of type 4 for the last ONLINE role and
        // server must follow.
        assertEquals("{}", host.await("sdkExitSuccess", 3000).arg);
        assertTrue(host.until(() -> host.server.roleUploads().stream()
                .anyMatch(m -> "4".equals(m.get("type")) && "9".equals(m.get("roleID")) && "s2".equals(m.get("serverID"))), 5000));
    }

    /** The agreement dialog's exit button finishes the game and ends the process (exit refused here to keep the test's JVM). */
    @Test
    public void agreementDialogExitFinishesTheGame() {
        host.init();
        // An empty title and message are enough, since only the dialog's exit button is used.
        app.dialog.ActionDialog.showAction(host.activity, "", "", () -> { });
        android.view.View exit = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.actionExit);
        // The current manager is kept and restored in finally, so later tests are not refused
        // exit.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed, so only System.exit is refused, and it is refused by
            // throwing.
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // The click reaches System.exit. The activity must already be finishing afterwards, so
            // finish runs before exit.
            assertThrows(SecurityException.class, exit::performClick);
        } finally {
            System.setSecurityManager(none);
        }
        assertTrue(host.activity.isFinishing());
    }
}
