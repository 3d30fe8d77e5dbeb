// Stand-in for the Facebook SDK's GraphRequest: /me answers the fields asked from the user the access token was given.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();
    private HttpMethod method = HttpMethod.GET;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) { this.token = token; this.callback = callback; }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) { return new GraphRequest(token, callback); }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    public void setHttpMethod(HttpMethod method) { this.method = method == null ? HttpMethod.GET : method; }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            JSONObject me = answer();
            if (callback != null) callback.onCompleted(me, new GraphResponse(me));
        }});
    }

    private JSONObject answer() {
        // A missing or expired token or a non-GET method gives a null object and a response with
        // no error, unlike the SDK, which reports the failure as the response's error.
        if (token == null || token.isExpired() || method != HttpMethod.GET) return null;
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String f : fields.split(",")) {
                f = f.trim();
                if (f.equals("id")) me.put("id", token.getUserId());
                else if (f.equals("picture")) {
                    String url = token.user.getString("picture");
                    if (url != null) me.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
                } else if (token.user.getString(f) != null) me.put(f, token.user.getString(f));
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
