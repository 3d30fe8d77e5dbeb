/*
 * Holds one process-wide foreground flag in static state; each setForeground call stores the
 * value, runs every queued callback once in insertion order, then empties the queue.
 */
package app.state;

import java.util.ArrayList;
import java.util.List;

public class ForegroundState {
    private static boolean foreground = false;
    private static final List<Runnable> callbacks = new ArrayList<>();

    public static void setForeground(boolean foreground) {
        ForegroundState.foreground = foreground;
        for (Runnable runnable : callbacks) {
            runnable.run();
        }
        callbacks.clear();
    }
}
