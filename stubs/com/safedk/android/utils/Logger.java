// Stand-in for SafeDK's runtime Logger (instrumentation left in the sources): logs the line.
package com.safedk.android.utils;

public class Logger {
    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
