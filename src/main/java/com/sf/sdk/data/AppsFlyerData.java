/*
 * Holds four attribution identifiers that are set one by one, and serialises them into a JSON
 * object with snake_case keys.
 */
package com.sf.sdk.data;

import org.json.JSONObject;

/**
 * AppsFlyer identifiers taken at start-up.
 */
public class AppsFlyerData {
    /**
     * All four fields start null and are only filled through the setters.
     */
    private String sdkVersion, appsFlyerUid, attributionId, outOfStore;

    /**
     * Sets sdk version.
     *
     * @param sdkVersion the sdk version
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Sets apps flyer uid.
     *
     * @param appsFlyerUid the apps flyer uid
     */
    public void setAppsFlyerUid(String appsFlyerUid) {
        this.appsFlyerUid = appsFlyerUid;
    }

    /**
     * Sets attribution id.
     *
     * @param attributionId the attribution id
     */
    public void setAttributionId(String attributionId) {
        this.attributionId = attributionId;
    }

    /**
     * Sets out of store.
     *
     * @param outOfStore the out of store
     */
    public void setOutOfStore(String outOfStore) {
        this.outOfStore = outOfStore;
    }

    /**
     * Gets the apps flyer uid
     *
     * @return the apps flyer uid
     */
    public String getAppsFlyerUid() {
        return appsFlyerUid;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // With Android's org.json, putting a null value removes the key, so unset fields are left
        // out of the JSON rather than sent as null; an error keeps the keys already added.
        try {
            json.put("sdk_version", sdkVersion).put("appsflyer_uid", appsFlyerUid)
                    .put("attribution_id", attributionId).put("out_of_store", outOfStore);
        } catch (Exception ignored) {
        }
        return json;
    }
}
