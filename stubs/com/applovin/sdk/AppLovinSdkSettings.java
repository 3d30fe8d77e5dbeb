// Stand-in for the AppLovin SDK's AppLovinSdkSettings (the ad network can't be reached here): keeps what it is set to.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    boolean muted, verboseLogging, creativeDebuggerEnabled, exceptionHandlerEnabled = true,
            locationCollectionEnabled = true, failAdDisplayIfDontKeepActivities = true;
    List<String> testDeviceAdvertisingIds = new ArrayList<>();
    List<String> initializationAdUnitIds = new ArrayList<>();
    final Map<String, String> extraParameters = new HashMap<>();

    public AppLovinSdkSettings(Context context) {
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        this.creativeDebuggerEnabled = enabled;
    }

    public void setExceptionHandlerEnabled(boolean enabled) {
        this.exceptionHandlerEnabled = enabled;
    }

    public void setLocationCollectionEnabled(boolean enabled) {
        this.locationCollectionEnabled = enabled;
    }

    public void setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(boolean enabled) {
        this.failAdDisplayIfDontKeepActivities = enabled;
    }

    public void setTestDeviceAdvertisingIds(List<String> ids) {
        this.testDeviceAdvertisingIds = new ArrayList<>(ids);
    }

    public void setInitializationAdUnitIds(List<String> ids) {
        this.initializationAdUnitIds = new ArrayList<>(ids);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
