// Stand-in for ThinkingData's TDConfig: the project (app id) and server an instance reports to.
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    final Context context;
    final String appId, serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) { this.context = context; this.appId = appId; this.serverUrl = serverUrl; }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext(), appId, serverUrl);
    }

    public String getAppId() { return appId; }
    public String getServerUrl() { return serverUrl; }
}
