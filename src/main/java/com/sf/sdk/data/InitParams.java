/*
 * Carries the app id and key, which only the nested Builder can set; both stay null if the builder
 * never sets them.
 */
package com.sf.sdk.data;

/** The app id and key the SDK is initialised with. */
public class InitParams {
    private String appId;
    private String appKey;

    /**
     * Gets the app id
     *
     * @return the app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Gets the app key
     *
     * @return the app key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Writes into a single InitParams made when the builder is created, so build returns that same
     * object every time, and setter calls made after build still change it.
     */
    public static class Builder {
        private final InitParams params = new InitParams();

        /**
         * Sets app id.
         *
         * @param appId the app id
         * @return the builder
         */
        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        /**
         * Sets app key.
         *
         * @param appKey the app key
         * @return the builder
         */
        public Builder setAppKey(String appKey) {
            params.appKey = appKey;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
