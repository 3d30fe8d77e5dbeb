/*
 * Uploads a batch of client log entries to the server and reports only success or failure.
 */
package app.server.api;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.api.ApiCallback;
import sdk.api.ApiCall;
import sdk.callback.Callback;

public class LogApi {
    public static void uploadLog(JSONArray logs, final Callback<Void> callback) {
        // The whole array is serialized into one string parameter named "json".
        new ApiCall.Builder("/server/sdkclient/log")
                .addParam("json", logs.toString())
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The response body is ignored, and success is reported with a null value.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
