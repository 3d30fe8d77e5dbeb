/*
 * Hosts one game activity per test under Robolectric and talks to it as the game script would.
 * call sends an entry through JsbBridgeWrapper, and await, until and idle pump the main looper and
 * sleep so that worker threads can answer. Events are read from the bridge's list through a
 * cursor, seen, so each await returns only events after the last one it returned. Two static
 * fields carry state across tests, because the SDK's singletons outlive each test's Robolectric
 * environment. Each test builds a host first and calls close at its end, so the next host can pick
 * up the stored clock.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;

import com.cocos.lib.JsbBridgeWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stub.server.AccountServer;

/**
 * Plays the game's side under Robolectric: starts the account-server stand-in, launches the game
 * activity, sends script calls through the bridge and waits for the events that come back.
 */
public final class ScriptHost {
    /** The device clock when the last test ended: Robolectric restarts the clock each test, the SDK's throttles remember it. */
    private static long clock;
    /** The SDK's network callback: Robolectric forgets it between tests while the SDK's NetworkMonitor lives on. */
    private static ConnectivityManager.NetworkCallback sdkCallback;
    public final AccountServer server = AccountServer.start();
    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;
    private final JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
    /**
     * Index just past the last event await returned. Only await moves it, and it starts at 0
     * because the constructor clears the list.
     */
    private int seen;

    /** The device's clock runs on from where the last test left it; the game activity starts on a device that is online. */
    public ScriptHost() {
        // The fresh clock is moved on to where the last test stopped, for example clock 12000 and
        // elapsed 100 idle for 11900 ms. Math.max keeps the time from going negative on the first
        // test, when clock is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, clock - SystemClock.elapsedRealtime())));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Cleared after setup, so events left by earlier tests, and any sent while the activity
        // started, are not counted by seen.
        bridge.clearScriptEvents();
        network(true);
    }

    /** Sends one script call; false when no native listener knows the entry. */
    public boolean call(String entry, String... args) {
        // With no arguments an empty string is sent instead of "[]"; otherwise the strings go as a
        // JSON array, for example call("X", "a", "b") sends ["a","b"].
        return bridge.dispatchEventToNative(entry, args.length == 0 ? "" : new com.google.gson.Gson().toJson(args));
    }

    /** SdkInit through the bridge; fails the test unless it answers success. */
    public ScriptHost init() {
        call("SdkInit");
        JsbBridgeWrapper.ScriptEvent event = await("sdkInitFinish", 15000);
        // The raw JSON text is searched instead of parsed, so the flag must be written exactly as
        // "isSuccess":true, with no space.
        if (event == null || !event.arg.contains("\"isSuccess\":true")) throw new AssertionError("init: " + event);
        return this;
    }

    /** Runs the main looper and the workers until the check holds; false after the timeout. */
    public boolean until(java.util.function.BooleanSupplier check, long timeoutMs) {
        // The timeout is measured in wall time, not in Robolectric's clock; each idle(20) pass
        // runs the looper and also sleeps.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle(20);
        }
        return true;
    }

    /** Runs the main looper and the workers until the named event comes back, or null after the timeout. */
    public JsbBridgeWrapper.ScriptEvent await(String name, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<JsbBridgeWrapper.ScriptEvent> events = bridge.getScriptEvents();
            // Events of other names between seen and the match are skipped for good by later
            // awaits once seen moves past them, though events() still lists them.
            for (int i = seen; i < events.size(); i++) {
                if (events.get(i).name.equals(name)) {
                    seen = i + 1;
                    return events.get(i);
                }
            }
            // The deadline is checked after the scan, so an event already present is returned even
            // with a zero timeout.
            if (System.currentTimeMillis() > end) return null;
            idle(20);
        }
    }

    /** Lets the main looper and the worker threads run for about the given time. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // do-while runs at least one pass, even for 0 ms.
        do {
            // idle runs only the tasks that are due now; delayed tasks need idleFor, which moves
            // the clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads wall time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so that callers can still see it.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * SdkLogin (loginMode 0): a stored valid login is refreshed; else the login screen opens and the visitor
     * button is tapped. Fails unless sdkLoginSuccess comes back.
     */
    public JsbBridgeWrapper.ScriptEvent loginVisitor() {
        call("SdkLogin");
        idle(100);
        // No started activity means a stored login was refreshed, and success comes without any
        // tap.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            android.app.Activity screen = Robolectric.buildActivity(com.sf.sdk.ui.activity.LoginActivity.class, next).setup().get();
            // tap returns false when the view is not shown, so a first login with no saved
            // accounts goes straight on to the visitor button.
            tap(screen, app.sdk.core.R.id.addAccount); // saved accounts from earlier logins: "add account" first
            tap(screen, app.sdk.core.R.id.type1PrimaryButton);
        }
        JsbBridgeWrapper.ScriptEvent event = await("sdkLoginSuccess", 15000);
        if (event == null) throw new AssertionError("visitor login: " + events());
        return event;
    }

    /**
     * The device's network comes up (Wi-Fi with a validated internet connection) or is lost, as Android tells the
     * callbacks that apps registered.
     */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network active = cm.getActiveNetwork();
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(active, nc);
        // The callbacks are copied into a set so the remembered SDK callback can be added without
        // calling twice one that Robolectric still holds.
        Set<ConnectivityManager.NetworkCallback> callbacks = new LinkedHashSet<>(shadowOf(cm).getNetworkCallbacks());
        // The first registered callback seen during the run is taken as the SDK's and kept for
        // every later test.
        if (sdkCallback == null && !callbacks.isEmpty()) sdkCallback = callbacks.iterator().next();
        if (sdkCallback != null) callbacks.add(sdkCallback);
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            if (on) callback.onAvailable(active);
            else callback.onLost(active);
        }
        // Gives the reactions that the callbacks posted time to run.
        idle(50);
    }

    /** Clicks the view if the screen shows it, after a user's pause (past CallThrottle's 500 ms). */
    public boolean tap(android.app.Activity screen, int id) {
        // The clock moves forward without costing wall time, so taps made one after another are
        // each far enough apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View view = screen.findViewById(id);
        // isShown also needs the view's parents to be visible, so a hidden button is not clicked
        // and false is returned.
        boolean shown = view != null && view.isShown();
        if (shown) view.performClick();
        idle(100);
        return shown;
    }

    /** init, then SdkLogin with no stored login and the server's config (loginMode 1): the device's silent visitor login; fails unless sdkLoginSuccess comes back. */
    public JsbBridgeWrapper.ScriptEvent login() {
        init();
        app.account.AccountStore.clearUser(); // as on a first start: tests share the SDK's preferences, so no stored login is refreshed
        call("SdkLogin");
        JsbBridgeWrapper.ScriptEvent event = await("sdkLoginSuccess", 15000);
        if (event == null) throw new AssertionError("login: " + events());
        return event;
    }

    /** The views that have windows of their own: activities, dialogs, popups, the floating button and menu. */
    public List<android.view.View> windows() {
        // Reads the window list that Robolectric keeps for the activity's window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** The first view in the tree (depth first, the root included) that matches, or null. */
    public static android.view.View find(android.view.View v, java.util.function.Predicate<android.view.View> match) {
        if (match.test(v)) return v;
        // Children are searched in index order, so a match in an earlier child wins over one in a
        // later child.
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    public List<JsbBridgeWrapper.ScriptEvent> events() {
        return bridge.getScriptEvents();
    }

    public void close() {
        // Robolectric drops the main looper's queue between tests while SDK singletons live on: let the
        // SDK's timed work (e.g. the 3 s payment-check reset) run first, as it would in a running app.
        idle(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The activity is torn down only after the delayed work has run, and the clock is saved
        // afterwards for the next host's constructor.
        controller.pause().stop().destroy();
        clock = SystemClock.elapsedRealtime();
    }
}
