/*
 * Suppresses repeat calls that arrive within 500 ms of the last allowed one for the same key. The
 * key is the object's string form, or the calling method's name when the object is null. One
 * timing entry per key lives in a static queue of at most 20 that every caller shares, and a key
 * pushed out by newer ones passes again as new.
 */
package app.util;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Objects;

public class CallThrottle {
    private static final BoundedQueue<ThrottleEntry> recentCalls = new BoundedQueue<>(20);

    public static boolean shouldThrottle(Object calledObj) {
        String key = calledObj
                        ==null ?callerMethodName() :String.valueOf(calledObj);
        for (ThrottleEntry entry : recentCalls) {
            if (Objects.equals(key, entry.getKey())) {
                return entry.isThrottled();
            }
        }
        ThrottleEntry entry = new ThrottleEntry(key, 500L);
        recentCalls.offer(entry);
        return entry.isThrottled();
    }

    private static String callerMethodName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int callerIdx = 3;
        String caller = stackTrace[callerIdx].getMethodName();
        // Starts three frames up and steps past any frames whose class is CallThrottle, so the
        // name returned belongs to the first method outside this class.
        while (CallThrottle.class.getName().equals(stackTrace[callerIdx].getClassName())) {
            caller = stackTrace[++callerIdx].getMethodName();
        }
        return caller;
    }

    private static final class BoundedQueue<E> extends LinkedList<E> {
        private final int capacity;

        private BoundedQueue(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public boolean offer(E e) {
            if (size() >= capacity) {
                poll();
            }
            return super.offer(e);
        }
    }

    private static final class ThrottleEntry {
        private long lastCallTime;
        private final String key;
        private final long intervalMs;

        private ThrottleEntry(String key, long intervalMs) {
            lastCallTime = 0;
            this.key = key;
            this.intervalMs = intervalMs;
        }

        /**
         * Example: a pass at 10000 ms stores 10000. A call at 10300 differs by 300, which is not
         * over 500, so it is throttled and the stored time stays. A call at 10501 passes and
         * restarts the window.
         */
        private boolean isThrottled() {
            long now = SystemClock.elapsedRealtime();
            if (now - lastCallTime > intervalMs) {
                lastCallTime = now;
                return false;
            }
            return true;
        }

        private String getKey() {
            return key;
        }
    }
}
