// Stand-in for AppsFlyer's AppsFlyerConversionListener: hears the install's attribution.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);
    void onConversionDataFail(String error);
    void onAppOpenAttribution(Map<String, String> attribution);
    void onAttributionFailure(String error);
}
