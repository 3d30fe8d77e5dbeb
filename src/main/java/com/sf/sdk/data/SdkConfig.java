package com.sf.sdk.data;

import java.util.List;
import java.util.Map;

/**
 * Settings for the ad SDK. Debug turns on verbose logging; tracking turns on location collection.
 */
public class SdkConfig {
    private final boolean debug, autoInit, tracking;

    private SdkConfig(Builder builder) {
        debug = builder.debug;
        autoInit = builder.autoInit;
        tracking = builder.tracking;
    }

    public static class Builder {
        private boolean debug, autoInit, tracking;

        public Builder enableDebug(boolean debug) { this.debug = debug; return this; }
        public Builder enableAutoInit(boolean autoInit) { this.autoInit = autoInit; return this; }
        public Builder enableTracking(boolean tracking) { this.tracking = tracking; return this; }
        public SdkConfig build() { return new SdkConfig(this); }
    }

    public boolean isAutoInit() { return autoInit; }
    public boolean isMediationDebuggerEnabled() { return false; }
    public boolean isMuted() { return false; }
    public boolean isVerboseLogging() { return debug; }
    public boolean isCreativeDebuggerEnabled() { return debug; }
    public boolean isExceptionHandlerEnabled() { return true; }
    public boolean isLocationCollectionEnabled() { return tracking; }
    public boolean shouldFailAdDisplayIfDontKeepActivitiesIsEnabled() { return true; }
    public List<String> getTestDeviceAdvertisingIds() { return null; }
    public List<String> getInitializationAdUnitIds() { return null; }
    public Map<String, String> getExtraParameters() { return null; }
    public Object getConsentSettings() { return null; }
}
