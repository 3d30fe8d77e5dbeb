/*
 * Resolves a host name to IPv4 (type "A") records through the public Google DNS JSON endpoint and
 * wraps the answer in a DnsResult. When the app config holds an IP address, it is sent as the
 * client subnet hint.
 */
package app.server.api;

import android.text.TextUtils;

import org.json.JSONObject;

import h.a.a.config2.AppConfig;
import app.sdk.core.context.SdkContext;
import app.sdk.core.dns.DnsResult;
import sdk.api.ApiCallback;
import sdk.api.SimpleApiCall;
import sdk.callback.Callback;
import sdk.log.SdkLogger;

public class GoogleDnsApi {
    public static void resolveHost(final String host, final Callback<DnsResult> callback) {
        // The full URL is given because this request goes to an outside resolver rather than the
        // SDK's own server.
        SimpleApiCall.Builder builder = new SimpleApiCall.Builder("https://dns.google/resolve")
                .addParam("name", host)
                .addParam("type", "A");
        // The config may be null, for example before it is loaded. In that case the subnet
        // parameter is left out.
        AppConfig config = SdkContext.getInstance().getAppConfig();
        // Send the client subnet so the resolver can answer for the client's location.
        if (config != null && !TextUtils.isEmpty(config.getIpAddress())) {
            builder.addParam("edns_client_subnet", config.getIpAddress());
        }
        builder.build().getJson(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                // The DnsResult keeps the queried host together with the raw JSON answer. On
                // failure, the host is also named in the log line.
                DnsResult result = new DnsResult(host, json);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                SdkLogger.error("SFSDK", "Host " + host + " request Google DNS failed. code:" + code + ", message:" + message);
                callback.onFailure(code, message);
            }
        });
    }
}
