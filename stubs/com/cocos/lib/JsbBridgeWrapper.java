// Stand-in for the Cocos engine's JsbBridgeWrapper (no game engine/script runtime here): keeps the events sent to the script.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    /** One event sent from native to the script. */
    public static final class ScriptEvent {
        public final String name;
        public final String arg;

        ScriptEvent(String name, String arg) {
            this.name = name;
            this.arg = arg;
        }

        @Override
        public String toString() {
            return name + " " + arg;
        }
    }

    private static final JsbBridgeWrapper INSTANCE = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new ConcurrentHashMap<>();
    private final List<ScriptEvent> scriptEvents = new CopyOnWriteArrayList<>();

    public static JsbBridgeWrapper getInstance() {
        return INSTANCE;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /** Native to script: the script side here is the kept list. */
    public void dispatchEventToScript(String eventName, String arg) {
        scriptEvents.add(new ScriptEvent(eventName, arg));
    }

    /** Script to native: calls the listeners registered for the event; false if none. */
    public boolean dispatchEventToNative(String eventName, String arg) {
        List<OnScriptEventListener> list = listeners.get(eventName);
        if (list == null || list.isEmpty()) return false;
        for (OnScriptEventListener l : list) l.onScriptEvent(arg);
        return true;
    }

    public List<ScriptEvent> getScriptEvents() {
        return new ArrayList<>(scriptEvents);
    }

    public void clearScriptEvents() {
        scriptEvents.clear();
    }
}
