package com.sf.sdk.data;

/** The app id and key the SDK is initialised with. */
public class InitParams {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final InitParams params = new InitParams();

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            params.appKey = appKey;
            return this;
        }

        public InitParams build() {
            return params;
        }
    }
}
