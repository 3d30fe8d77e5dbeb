/*
 * Static logging front end over one shared instance. init reads the xlog.* entries from the app's
 * manifest metadata and, when logging is enabled and local output is allowed, registers the
 * Android log sink. Each static log call then checks the configured level and forwards to every
 * registered sink, printing and swallowing any exception. setLocalEnabled adds or removes the
 * Android sink at run time, and destroy asks every sink to release itself.
 */
package sdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.sf.log.AndroidLogSink;
import app.sf.log.LogSink;
import app.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * logging client
 */
public class SdkLogger {

    public static boolean enabled = false;
    /**
     * The singleton is created eagerly. Before init() has added a writer, every log call is a
     * no-op.
     */
    private static SdkLogger instance = new SdkLogger();
    /**
     * Sinks receive each message in list order.
     */
    private final List<LogSink> writers = new ArrayList<>();
    private AndroidLogSink androidSink;
    private boolean initialized = false;
    /**
     * With the default DEBUG, every level passes until xlog.level replaces it.
     */
    private String level = "DEBUG";
    /**
     * Read from xlog.enable. When it is false, init leaves the sink list empty, so every log call
     * writes nothing.
     */
    private boolean enableLog = true;
    /**
     * Decides whether init registers the Android log sink; setLocalEnabled also changes it.
     */
    private boolean localEnabled = true;
    private boolean remoteEnabled = false;
    private int remoteInterval = 1000;
    private String remoteUrl = "";

    private SdkLogger() {

    }

    public static void debug(String tag, String message) {
        try {
            // Level filtering is case-insensitive: debug needs DEBUG, info needs DEBUG or INFO,
            // warn runs unless ERROR, and error always runs. A null or unknown level behaves like
            // WARN.
            if (!"DEBUG".equalsIgnoreCase(instance.level)) {
                return;
            }
            // An exception from one sink skips the remaining sinks for that message, and it never
            // propagates to callers.
            for (LogSink writer : instance.writers) {
                writer.debug(tag, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls destroy on each sink in order. The list and the initialized flag stay as they are.
     */
    public static void destroy() {
        try {
            for (LogSink writer : instance.writers) {
                writer.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the sink's logError method. logException uses the sink's error method with the
     * throwable, and neither checks the level.
     */
    public static void error(String tag, String message) {
        try {
            for (LogSink writer : instance.writers) {
                writer.logError(tag, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logException(String tag, String message, Throwable ex) {
        try {
            for (LogSink writer : instance.writers) {
                writer.error(tag, message, ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private AndroidLogSink getAndroidSink() {
        // One Android log sink is created and reused, so setLocalEnabled can find it again and
        // remove it.
        if (androidSink == null) {
            androidSink = new AndroidLogSink();
        }
        return androidSink;
    }

    public static void info(String tag, String message) {
        try {
            // Example: level "Info" passes, since the comparison ignores case, while "WARN"
            // returns here.
            if (!"DEBUG".equalsIgnoreCase(instance.level) && !"INFO".equalsIgnoreCase(instance.level)) {
                return;
            }
            for (LogSink writer : instance.writers) {
                writer.info(tag, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        try {
            // Only a run that gets past the enable check marks the logger initialized. When
            // logging is disabled, a later init() reads the metadata again.
            if (instance.initialized) {
                return;
            }
            // Metadata is read again on each init that gets this far. Keys absent from it keep the
            // values already in the fields, including a value set earlier by setLocalEnabled.
            instance.loadMetaData(context);
            // The list is cleared before sinks are added, so a repeated init() does not register
            // the Android log sink twice.
            instance.writers.clear();
            if (!instance.enableLog) {
                info("SFSDK", "the log is not enabled.");
                return;
            }
            if (instance.localEnabled) {
                instance.writers.add(instance.getAndroidSink());
            }

            instance.initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMetaData(Context context) {
        try {
            // Any exception is printed and leaves the current values. A null appInfo or null
            // metaData leaves them silently.
            ApplicationInfo appInfo = PackageUtils.getApplicationInfo(context.getPackageManager(), context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                if (appInfo.metaData.containsKey("xlog.enable")) {
                    // getBoolean yields false for a non-boolean value, so a mistyped xlog.enable
                    // turns logging off.
                    enableLog = appInfo.metaData.getBoolean("xlog.enable");
                }
                if (appInfo.metaData.containsKey("xlog.level")) {
                    // getString returns null for a non-string value, which then filters like WARN.
                    level = appInfo.metaData.getString("xlog.level");
                }
                if (appInfo.metaData.containsKey("xlog.local")) {
                    localEnabled = appInfo.metaData.getBoolean("xlog.local");
                }
                if (appInfo.metaData.containsKey("xlog.remote")) {
                    remoteEnabled = appInfo.metaData.getBoolean("xlog.remote");
                }
                if (appInfo.metaData.containsKey("xlog.remote_interval")) {
                    // getInt yields 0 when the key holds a non-int value.
                    remoteInterval = appInfo.metaData.getInt("xlog.remote_interval");
                }
                if (appInfo.metaData.containsKey("xlog.remote_url")) {
                    remoteUrl = appInfo.metaData.getString("xlog.remote_url");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works before or after init. Before init, a sink added here is dropped when init clears the
     * list, and init adds it back only if localEnabled is still true afterwards.
     */
    public static void setLocalEnabled(boolean localEnabled) {
        instance.localEnabled = localEnabled;
        if (localEnabled) {
            // The contains check keeps the same Android log sink from being added twice when this
            // is called repeatedly.
            if ((instance.androidSink == null) || !instance.writers.contains(instance.androidSink)) {
                instance.writers.add(instance.getAndroidSink());
            }
        } else if (instance.androidSink != null) {
            instance.writers.remove(instance.androidSink);
        }
    }

    public static void warn(String tag, String message) {
        try {
            // Example: level "error" drops warnings, while "WARN", "info" or null all let them
            // through.
            if ("ERROR".equalsIgnoreCase(instance.level)) {
                return;
            }
            for (LogSink writer : instance.writers) {
                writer.warn(tag, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
