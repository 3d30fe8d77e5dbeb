package com.sf.sdk.data;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session info
 */
public class SessionInfo {

    /**
     * The fields are write-only from outside. Only toJson reads them, and every field stays null
     * until its setter is called.
     */
    private String sdkVersion;
    private String deviceId;
    private String distinctId;
    private String localRegion;
    private JSONObject superProperties;
    private JSONObject presetProperties;
    private String firebaseInstanceId;
    private Long sessionId;
    private String appInstanceId;

    /**
     * Sets firebase instance id.
     *
     * @param firebaseInstanceId the firebase instance id
     */
    public void setFirebaseInstanceId(String firebaseInstanceId) {
        this.firebaseInstanceId = firebaseInstanceId;
    }

    /**
     * Sets session id.
     *
     * @param sessionId the session id
     */
    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Sets app instance id.
     *
     * @param appInstanceId the app instance id
     */
    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    /**
     * Sets device id.
     *
     * @param deviceId the device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets distinct id.
     *
     * @param distinctId the distinct id
     */
    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    /**
     * Sets local region.
     *
     * @param localRegion the local region
     */
    public void setLocalRegion(String localRegion) {
        this.localRegion = localRegion;
    }

    /**
     * Sets preset properties.
     *
     * @param presetProperties the preset properties
     */
    public void setPresetProperties(JSONObject presetProperties) {
        this.presetProperties = presetProperties;
    }

    /**
     * Sets sdk version.
     *
     * @param sdkVersion the sdk version
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Sets super properties.
     *
     * @param superProperties the super properties
     */
    public void setSuperProperties(JSONObject superProperties) {
        this.superProperties = superProperties;
    }

    /**
     * To json string.
     *
     * @return the json string
     */
    public @NonNull
    String toJson() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the output instead of being written as JSON null.
            obj.put("sdkVersion", sdkVersion);
            obj.put("deviceId", deviceId);
            obj.put("distinctId", distinctId);
            obj.put("localRegion", localRegion);
            obj.put("superProperties", superProperties);
            obj.put("presetProperties", presetProperties);
            obj.put("firebaseInstanceId", firebaseInstanceId);
            obj.put("sessionId", sessionId);
            obj.put("appInstanceId", appInstanceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is never null. With nothing set it is an empty object.
        return obj.toString();
    }
}
