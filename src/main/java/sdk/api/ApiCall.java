/*
 * Builds and sends a signed request to the SDK backend and turns the JSON reply into callback
 * results. A Builder collects the path, the server type and non-empty parameters. postAsync or
 * getAsync then fill in app id, timestamp and signature, resolve the path against the base URL for
 * that server type and send it through HttpManager. handleResponse parses the reply, syncs the
 * server clock, stores a linked account on code 1023 and reports signature mismatches. Transport
 * failure maps to code -3 and parse failure to -4.
 */
package sdk.api;

import android.text.TextUtils;
import android.util.Pair;

import com.sf.sdk.data.UserAccount;

import analytics.plugin.AnalyticsManager;
import app.net.HttpCallback;
import app.net.HttpManager;
import app.util.SignUtils;
import h.a.a.config.SdkManager;
import h.a.a.model.ServerClock;
import h.a.a.model.ServerUrls;
import app.sdk.core.context.SdkContext;
import sdk.log.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCall {
    private String url;
    private Map<String, String> params;
    private int serverType;

    /**
     * Holds the signature from SignUtils and the second value returned with it, which is reported
     * as sign_string when the server rejects the signature.
     */
    private Pair<String, String> signPair;

    private ApiCall() {

    }

    public void postAsync(final ApiCallback callback) {
        ensureParams();
        String url = buildUrl(ApiCall.this.url);
        HttpManager.getInstance().postWithRetry(url, params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(-3, null);
                }
            }

            @Override
            public void onSuccess(String result, long durationMs) {
                if(callback != null) {
                    handleResponse(result, callback, durationMs);
                } else {
                    if(SdkLogger.enabled) {
                        SdkLogger.info("SFSDK", "The api request result. url:" + ApiCall.this.url + "; result:" + result);
                    }
                }
            }
        });

    }

    public void getAsync(final ApiCallback callback) {
        ensureParams();
        HttpManager.getInstance().get(buildUrl(url), params, new HttpCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure(-3, null);
                }
            }

            @Override
            public void onSuccess(String result, long durationMs) {
                if(callback != null) {
                    handleResponse(result, callback, durationMs);
                } else {
                    if(SdkLogger.enabled) {
                        SdkLogger.info("SFSDK", "The api request result. url:" + url + "; result:" + result);
                    }
                }
            }
        });

    }

    private void ensureParams() {
        if(params == null){
            params = new HashMap<>();
        }

        // Keys the caller already set are left alone. The signature is computed last so that the
        // map it signs already holds appID and timestamp. Once sign is present, a later send of
        // the same call reuses the stored timestamp and signature.
        if(!params.containsKey("appID")) {
            params.put("appID", SdkContext.getInstance().getAppId());
        }
        if(!params.containsKey("timestamp")) {
            // Whole seconds since the epoch, for example 1234567 ms becomes 1234.
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if(!params.containsKey("sign")){
            signPair = SignUtils.sign(params, SdkContext.getInstance().getSignKey());
            params.put("sign", signPair.first);
        }
    }

    private void handleResponse(String result, ApiCallback callback, long durationMs){
        try {
            JSONObject resObject = new JSONObject(result);
            // A missing code defaults to 1 and counts as failure. A missing serverTime defaults to
            // Long.MIN_VALUE, which fails the positive check below and leaves the clock untouched.
            int code = resObject.optInt("code", 1);
            String msg = resObject.optString("msg", "");
            long serverTime = resObject.optLong("serverTime", Long.MIN_VALUE);
            if(serverTime > 0) {
                ServerClock serverClock = SdkContext.getInstance().getServerClock();
                serverClock.setOffset(serverTime);
                serverClock.syncTime(serverTime, durationMs);
            }
            if(code == 0) {
                callback.onSuccess(resObject);
            } else if (code == 1023) {
                // Code 1023 carries account data under "data". It is stored as the linked account,
                // which is null if parsing fails, and the failure is still reported to the
                // callback.
                UserAccount account = parseUser(resObject);
                SdkManager.getInstance().setLinkAccount(account);
                callback.onFailure(code, msg);
            } else {
                callback.onFailure(code, msg);
                handleSignError(code, msg);
            }
        } catch (Exception e) {
            // Catches JSON errors and also any exception thrown by callback.onSuccess; both are
            // reported as -4 together with a parse-error event carrying the full URL.
            SdkLogger.error("SFSDK", "The response parse failed. The url is " + url + ", content is " + result + "\n"+ e);
            callback.onFailure(-4, e.getMessage());
            AnalyticsManager.getInstance().notifySdkParseError(buildUrl(url), result, e.getMessage());
        }

    }

    private void handleSignError(int code, String msg) {
        // 签名不匹配
        if (code == 1 && "sign not matched".equalsIgnoreCase(msg)) {
            HashMap<String, Object> props = new HashMap<>();
            if (signPair != null) {
                props.put("sign", signPair.first);
                props.put("sign_string", signPair.second);
            }
            AnalyticsManager.getInstance().trackEventAll("sdk_sign_not_matched", props, null);
        }
    }

    /**
     * Collects the request pieces. build hands its own params map to the ApiCall, so both share
     * it, and the call later adds appID, timestamp and sign to that same map.
     */
    public static class Builder {
        private final String url;
        private final Map<String, String> params;
        private final int serverType;

        public Builder(String url) {
            // Server type 1 falls to the API base URL in getBaseUrl.
            this(url, 1);
        }

        public Builder(String url, int serverType) {
            this.url = url;
            this.serverType = serverType;
            params = new HashMap<>();
        }

        public Builder addParam(String key, String value) {
            // Empty keys or values are dropped rather than sent; the note is logged only when
            // SdkLogger.enabled is set.
            if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                if(SdkLogger.enabled) {
                    SdkLogger.info("SFSDK", "ApiRequest ignore a null param. key:" + key + "; value:" + value);
                }
                return this;
            }
            params.put(key, value);
            return this;
        }


        public ApiCall build() {
            ApiCall request = new ApiCall();
            request.url = url;
            request.serverType = serverType;

            request.params = params;
            return request;
        }
    }

    private String getBaseUrl() {
        ServerUrls serverUrls = SdkContext.getInstance().getServerUrls();
        if(serverUrls == null) {
            return "";
        }
        String baseUrl;
        // Type 3 selects the customer URL, 2 the file URL, and anything else, including the
        // default 1, the API URL.
        if(serverType == 3) {
            baseUrl = serverUrls.getCustomerUrl();
        } else if(serverType == 2) {
            baseUrl = serverUrls.getFileUrl();
        } else {
            baseUrl = serverUrls.getApiUrl();
        }

        // Trailing slashes are stripped so that joining with a path that starts with a slash gives
        // a single slash, for example "base//" becomes "base".
        while (!TextUtils.isEmpty(baseUrl) && baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        return baseUrl;
    }

    protected String buildUrl(String url) {
        // An empty path means the base URL itself, and a value starting with http is taken as
        // absolute and kept. Anything else gets a leading slash if needed and the base prefix.
        // Example: "user/info" with base "B" gives "B/user/info".
        if(TextUtils.isEmpty(url)) {
            url = getBaseUrl();
        } else if(! (url.startsWith("http") || url.startsWith("https"))){
            if(! url.startsWith("/")) {
                url = "/" + url;
            }
            url = getBaseUrl() + url;
        }
        return url;
    }

    private static UserAccount parseUser(JSONObject json) {
        try {
            JSONObject loginJsonObj = json.optJSONObject("data");
            if(loginJsonObj == null) {
                return null;
            }
            UserAccount account = new UserAccount();
            // uid is required: getString throws when it is missing, and the method returns null.
            // The nickname is filled from token and falls back to the user id when that is empty.
            account.setUserId(loginJsonObj.getString("uid"));
            account.setNickname(loginJsonObj.optString("token"));
            account.setUserName(loginJsonObj.optString("name"));
            account.setCountryCode(loginJsonObj.optString("countryCode"));
            account.setLoginName(loginJsonObj.optString("loginName", ""));
            account.setNewAccount(loginJsonObj.optInt("newAccount", 0));
            if (TextUtils.isEmpty(account.getNickname())) {
                account.setNickname(account.getUserId());
            }
            return account;
        } catch (JSONException e) {
            SdkLogger.logException("SFSDK", "Login failed. response parse failed with exception.", e);
            return null;
        }
    }
}
