package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.server.AccountServer;

/**
 * Plays the game's side under Robolectric: starts the account-server stand-in, launches the game
 * activity, sends script calls through the bridge and waits for the events that come back.
 */
public final class ScriptHost {
    public final AccountServer server = AccountServer.start();
    public final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    public final AppActivity activity = controller.get();
    private final JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
    private int seen;

    public ScriptHost() {
        bridge.clearScriptEvents();
    }

    /** Sends one script call; false when no native listener knows the entry. */
    public boolean call(String entry, String... args) {
        return bridge.dispatchEventToNative(entry, args.length == 0 ? "" : new com.google.gson.Gson().toJson(args));
    }

    /** SdkInit through the bridge; fails the test unless it answers success. */
    public ScriptHost init() {
        call("SdkInit");
        JsbBridgeWrapper.ScriptEvent event = await("sdkInitFinish", 15000);
        if (event == null || !event.arg.contains("\"isSuccess\":true")) throw new AssertionError("init: " + event);
        return this;
    }

    /** Runs the main looper and the workers until the check holds; false after the timeout. */
    public boolean until(java.util.function.BooleanSupplier check, long timeoutMs) {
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
            for (int i = seen; i < events.size(); i++) {
                if (events.get(i).name.equals(name)) {
                    seen = i + 1;
                    return events.get(i);
                }
            }
            if (System.currentTimeMillis() > end) return null;
            idle(20);
        }
    }

    /** Lets the main looper and the worker threads run for about the given time. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** SdkLogin on a fresh install: the login screen opens; taps the visitor button; fails unless sdkLoginSuccess comes back. */
    public JsbBridgeWrapper.ScriptEvent loginVisitor() {
        call("SdkLogin");
        idle(100);
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) throw new AssertionError("no login screen");
        android.app.Activity screen = Robolectric.buildActivity(com.sf.sdk.ui.activity.LoginActivity.class, next).setup().get();
        idle(100);
        screen.findViewById(app.sdk.core.R.id.type1PrimaryButton).performClick();
        JsbBridgeWrapper.ScriptEvent event = await("sdkLoginSuccess", 15000);
        if (event == null) throw new AssertionError("visitor login: " + events());
        return event;
    }

    public List<JsbBridgeWrapper.ScriptEvent> events() {
        return bridge.getScriptEvents();
    }

    public void close() {
        controller.pause().stop().destroy();
    }
}
