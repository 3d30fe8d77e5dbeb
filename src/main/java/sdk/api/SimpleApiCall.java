/*
 * Sends unsigned requests to a URL used as given and hands the JSON reply to an ApiCallback. A
 * Builder collects the URL and non-empty parameters. get and getJson first add a random rn value,
 * while post sends the parameters as they are. get and post accept a reply only when its code is 0
 * and send other codes to onFailure; getJson goes through HttpManager's default client and skips
 * the code check. Transport failure reports -3 and a parse failure -4.
 */
package sdk.api;

import android.text.TextUtils;

import app.net.HttpCallback;
import app.net.HttpManager;
import analytics.plugin.AnalyticsManager;
import sdk.log.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SimpleApiCall {
    private String url;
    private Map<String, String> params;
    /**
     * True once addNonce has written rn itself, which tells its own value apart from one the
     * caller supplied.
     */
    private boolean nonceAdded;

    private SimpleApiCall(){ }

    public static class Builder {
        private final Map<String, String> params;
        private final String url;

        public Builder(String url) {
            this.url = url;
            params = new HashMap<>();
        }

        public Builder addParam(String key, String value) {
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                params.put(key, value);
            }
            return this;
        }

        /**
         * The built call shares the builder's params map rather than a copy, so rn written later
         * also lands in that map.
         */
        public SimpleApiCall build() {
            SimpleApiCall request = new SimpleApiCall();
            request.url = url;
            request.params = params;
            return request;
        }
    }

    /**
     * Adds a random "rn" unless the caller set one, and a fresh one on each call, so repeated calls
     * send a different value. The caller can fix it by setting rn.
     */
    private void addNonce() {
        if(params == null){
            params = new HashMap<>();
        }

        if(!params.containsKey("rn") || nonceAdded) {
            params.put("rn", String.valueOf(Math.random()));
            nonceAdded = true;
        }
    }

    private void handleResponse(String result, ApiCallback callback){
        try {
            JSONObject resObject = new JSONObject(result);
            // A reply without code counts as code 1, so it goes to onFailure with msg, or with an
            // empty string when msg is missing.
            int code = resObject.optInt("code", 1);
            String msg = resObject.optString("msg", "");

            if(code == 0) {
                callback.onSuccess(resObject);
            } else {
                callback.onFailure(code, msg);
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by callback.onSuccess, which are then reported as -4
            // together with a parse-error event for the URL.
            SdkLogger.error("SFSDK", "The response parse failed. The url is " + url + ", content is " + result + "\n"+ e);
            callback.onFailure(-4, e.getMessage());
            AnalyticsManager.getInstance().notifySdkParseError(url, result, e.getMessage());
        }

    }

    public void get(final ApiCallback callback){
        addNonce();
        HttpManager.getInstance().get(url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(-3, null);
                }
            }

            @Override
            public void onSuccess(String result, long durationMs) {
                if(callback != null) {
                    handleResponse(result, callback);
                } else {
                    if(SdkLogger.enabled) {
                        // With no callback the reply is only logged, and only when
                        // SdkLogger.enabled is set.
                        SdkLogger.info("SFSDK", "The api request result. url:" + url + "; result:" + result);
                    }
                }
            }
        });
    }

    public void post(final ApiCallback callback){
        HttpManager.getInstance().post(url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(-3, null);
                }
            }

            @Override
            public void onSuccess(String result, long durationMs) {
                if(callback != null) {
                    handleResponse(result, callback);
                } else {
                    if(SdkLogger.enabled) {
                        SdkLogger.info("SFSDK", "The api request result. url:" + url + "; result:" + result);
                    }
                }
            }
        });
    }

    public void getJson(final ApiCallback callback){
        addNonce();
        HttpManager.getInstance().getDefaultClient().get(url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(-3, null);
                }
            }

            @Override
            public void onSuccess(String result, long durationMs) {
                if(callback != null) {
                    try {
                        JSONObject resObject = new JSONObject(result);
                        // Any reply that parses as JSON goes to onSuccess, even one whose code is
                        // non-zero, so the callback has to inspect the fields itself.
                        callback.onSuccess(resObject);
                    } catch (Exception e) {
                        SdkLogger.logException("SFSDK", "The api request failed", e);
                        callback.onFailure(-4, e.getMessage());
                        AnalyticsManager.getInstance().notifySdkParseError(url, result, e.getMessage());
                    }
                } else {
                    if(SdkLogger.enabled) {
                        SdkLogger.info("SFSDK", "The api request result. url:" + url + "; result:" + result);
                    }
                }
            }
        });
    }
}
