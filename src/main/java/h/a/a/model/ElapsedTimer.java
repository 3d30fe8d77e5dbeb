/*
 * Measures the milliseconds since construction with elapsedRealtime, which keeps counting through
 * deep sleep and ignores wall-clock changes.
 */
package h.a.a.model;

import android.os.SystemClock;

/**
 * 已用时间计时器
 */
public class ElapsedTimer {

    private final long startTime;

    public ElapsedTimer() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long getElapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

}
