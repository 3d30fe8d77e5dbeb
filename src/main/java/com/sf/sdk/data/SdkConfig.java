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

        /**
         * Enables debug.
         *
         * @param debug the debug
         * @return the builder
         */
        public Builder enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Enables auto init.
         *
         * @param autoInit the auto init
         * @return the builder
         */
        public Builder enableAutoInit(boolean autoInit) {
            this.autoInit = autoInit;
            return this;
        }

        /**
         * Enables tracking.
         *
         * @param tracking the tracking
         * @return the builder
         */
        public Builder enableTracking(boolean tracking) {
            this.tracking = tracking;
            return this;
        }

        /**
         * Builds the config.
         *
         * @return the config
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }

    /**
     * Is auto init.
     *
     * @return whether auto init
     */
    public boolean isAutoInit() {
        return autoInit;
    }

    /**
     * Is mediation debugger enabled.
     *
     * @return whether mediation debugger enabled
     */
    public boolean isMediationDebuggerEnabled() {
        return false;
    }

    /**
     * Is muted.
     *
     * @return whether muted
     */
    public boolean isMuted() {
        return false;
    }

    /**
     * Is verbose logging.
     *
     * @return whether verbose logging
     */
    public boolean isVerboseLogging() {
        return debug;
    }

    /**
     * Is creative debugger enabled.
     *
     * @return whether creative debugger enabled
     */
    public boolean isCreativeDebuggerEnabled() {
        return debug;
    }

    /**
     * Is exception handler enabled.
     *
     * @return whether exception handler enabled
     */
    public boolean isExceptionHandlerEnabled() {
        return true;
    }

    /**
     * Is location collection enabled.
     *
     * @return whether location collection enabled
     */
    public boolean isLocationCollectionEnabled() {
        return tracking;
    }

    /**
     * Should fail ad display if dont keep activities is enabled.
     *
     * @return whether to fail ad display if dont keep activities is enabled
     */
    public boolean shouldFailAdDisplayIfDontKeepActivitiesIsEnabled() {
        return true;
    }

    /**
     * Gets the test device advertising ids
     *
     * @return the test device advertising ids
     */
    public List<String> getTestDeviceAdvertisingIds() {
        return null;
    }

    /**
     * Gets the initialization ad unit ids
     *
     * @return the initialization ad unit ids
     */
    public List<String> getInitializationAdUnitIds() {
        return null;
    }

    /**
     * Gets the extra parameters
     *
     * @return the extra parameters
     */
    public Map<String, String> getExtraParameters() {
        return null;
    }

    /**
     * Gets the consent settings
     *
     * @return the consent settings
     */
    public Object getConsentSettings() {
        return null;
    }
}
