/*
 * Fetches the server address table and probes whether a given domain answers, both through a
 * SimpleApiCall built with a caller-supplied address rather than a relative API path.
 * requestDomains turns each key of the response's "data" object into a ServerUrls entry and also
 * writes the response's game server IP into the shared SdkContext singleton. Both methods log a
 * failure under the "SFSDK" tag and then pass its code and message on unchanged.
 */
package app.server.api;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import h.a.a.model.ServerUrls;
import app.sdk.core.context.SdkContext;
import sdk.api.ApiCallback;
import sdk.api.SimpleApiCall;
import sdk.callback.Callback;
import sdk.log.SdkLogger;

public class DomainApi {
    public static void requestDomains(String url, final Callback<Map<String, ServerUrls>> callback) {
        new SimpleApiCall.Builder(url).build().post(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                JSONObject data = json.optJSONObject("data");
                // A missing or empty "data" object is reported as failure code -2 with a null
                // message, so the caller never receives an empty map and the stored game server IP
                // is left as it was.
                if (data == null || data.length() == 0) {
                    callback.onFailure(-2, null);
                } else {
                    // LinkedHashMap keeps the keys in the order data.keys() yields them.
                    // getJSONObject throws if a value is not an object, and the callback is then
                    // not reached from here.
                    Map<String, ServerUrls> result = new LinkedHashMap<>();
                    Iterator<String> it = data.keys();
                    while (it.hasNext()) {
                        String country = it.next();
                        result.put(country, new ServerUrls(data.getJSONObject(country)));
                    }
                    // optString yields "" when "gameServerIp" is absent, so that empty value is
                    // what gets stored. It is stored before the callback runs, so the caller can
                    // read it from SdkContext.
                    SdkContext.getInstance().setGameServerIp(json.optString("gameServerIp"));
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                SdkLogger.error("SFSDK", "Request domain failed. code:" + code + ", message:" + message);
                callback.onFailure(code, message);
            }
        });
    }

    public static void checkDomainRoute(final String domain, final Callback<JSONObject> callback) {
        new SimpleApiCall.Builder(domain + "/test/uid").build().get(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onFailure(int code, String message) {
                SdkLogger.error("SFSDK", "Domain " + domain + " route failed. code:" + code + ", message:" + message);
                callback.onFailure(code, message);
            }
        });
    }
}
