package com.sf.sdk.data;

import org.json.JSONObject;

/**
 * AppsFlyer identifiers taken at start-up.
 */
public class AppsFlyerData {
    private String sdkVersion, appsFlyerUid, attributionId, outOfStore;

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void setAppsFlyerUid(String appsFlyerUid) { this.appsFlyerUid = appsFlyerUid; }
    public void setAttributionId(String attributionId) { this.attributionId = attributionId; }
    public void setOutOfStore(String outOfStore) { this.outOfStore = outOfStore; }
    public String getAppsFlyerUid() { return appsFlyerUid; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sdk_version", sdkVersion).put("appsflyer_uid", appsFlyerUid)
                    .put("attribution_id", attributionId).put("out_of_store", outOfStore);
        } catch (Exception ignored) {
        }
        return json;
    }
}
