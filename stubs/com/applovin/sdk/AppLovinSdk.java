// Stand-in for the AppLovin SDK's AppLovinSdk (the ad network can't be reached here): init answers on the main thread with a configuration.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private AppLovinSdkSettings settings;
    private volatile boolean initialized;
    private volatile String mediationProvider;
    private volatile String userIdentifier;
    private volatile int mediationDebuggerShown;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk(new AppLovinSdkSettings(context));
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) instance = new AppLovinSdk(settings);
        else instance.settings = settings;
        return instance;
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        final AppLovinSdkSettings s = settings;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    // The country comes from the device locale, and test mode is on whenever any
                    // test device id is set, unlike the SDK, which takes the country from its
                    // servers and enables test mode only for a listed device.
                    listener.onSdkInitialized(new AppLovinSdkConfiguration(Locale.getDefault().getCountry(),
                            !s.testDeviceAdvertisingIds.isEmpty()));
                }
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public synchronized void showMediationDebugger() {
        mediationDebuggerShown++;
        Log.i("AppLovinSdk", "mediation debugger opened (" + mediationDebuggerShown + ")");
    }

    /** How many times the mediation debugger was opened. */
    public int getMediationDebuggerShownCount() {
        return mediationDebuggerShown;
    }
}
