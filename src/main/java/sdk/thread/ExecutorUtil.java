/*
 * Gives static access to three executors: a main-thread Handler wrapper for posting, delaying and
 * cancelling, a one-thread scheduled pool, and a six-thread worker pool. runOnMainThread runs a
 * task inline when already on the main thread and posts it otherwise.
 */
package sdk.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorUtil {
    private static final MainThreadExecutor mainExecutor = new MainThreadExecutor();
    /**
     * runScheduled uses plain execute, so tasks run without delay, one at a time, in submission
     * order.
     */
    private static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);
    /**
     * At most six worker tasks run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService workerExecutor = Executors.newFixedThreadPool(6);

    public static void runScheduled(Runnable runnable) {
        scheduledExecutor.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postMain(runnable);
        }
    }

    public static void runOnWorker(Runnable runnable) {
        workerExecutor.execute(runnable);
    }

    /**
     * True only on the thread that owns the main looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void postMainDelayed(Runnable command, long delayMillis) {
        mainExecutor.postDelayedCallback(command, delayMillis);
    }

    public static void postMain(Runnable command) {
        mainExecutor.execute(command);
    }

    /**
     * Handler.removeCallbacks matches by instance, so only pending posts of this same Runnable
     * object are removed; tasks already running are not stopped.
     */
    public static void cancelMain(Runnable command) {
        mainExecutor.cancelCallbacks(command);
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void cancelCallbacks(Runnable command) {
            handler.removeCallbacks(command);
        }

        public void postDelayedCallback(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
