/*
 * Loads the SDK's identifiers, keys and server settings once, in the constructor, from app string
 * resources. The encrypted config resource is tried first. When it is non-empty and decrypts to
 * non-empty text, that JSON fills every field and the individual resources are not read; otherwise
 * each field comes from its own string resource. The getters only return what the constructor
 * stored.
 */
package h.a.a.config2;

import android.content.Context;
import android.text.TextUtils;

import app.util.AesUtil;
import app.res.StringIds;

import org.json.JSONObject;

/**
 * Loads SDK config from an encrypted string resource, falling back to
 * individual string resources.
 */
public final class SdkConfig {

    private String sdkAppId;
    private String sdkAppKey;
    private String appsflyerDevKey;
    private String sdkInitConfig;
    private String sdkDomainConfig;
    private String sdkDomainDetail;
    private String platformId;
    private String platformName;
    private String thinkingAppId;
    private String thinkingServerUrl;
    private String uiVersion;

    public SdkConfig(Context context) {
        // Any failure, such as a missing resource, a decrypt error or malformed JSON, is printed
        // and swallowed, and the object is still built. Fields assigned before the failure keep
        // their values and the rest stay null. An exception from decrypt or parsing jumps straight
        // to the catch, so the individual resources are not read in that case.
        try {
            String jsonLine = context.getString(StringIds.ENCRYPTED_CONFIG);
            boolean hasJson = !TextUtils.isEmpty(jsonLine);

            String jsonText = hasJson ? AesUtil.decrypt(jsonLine) : null;

            if (!TextUtils.isEmpty(jsonText)) {
                JSONObject object = new JSONObject(jsonText);

                sdkAppId = object.optString("sdkAppId");
                sdkAppKey = object.optString("sdkAppKey");
                uiVersion = object.optString("uiVersion");

                platformId = object.optString("platformId");
                platformName = object.optString("platformName");

                appsflyerDevKey = object.optString("appsflyerDevKey");

                thinkingAppId = object.optString("thinkingAppId");
                thinkingServerUrl = object.optString("thinkingServerUrl");

                JSONObject initObj = object.optJSONObject("sdkInitConfig");
                JSONObject domainObj = object.optJSONObject("sdkDomainConfig");
                JSONObject detailObj = object.optJSONObject("sdkDomainDetail");

                // The three nested objects are kept as JSON text, the same String form the
                // resource branch provides. A key that is absent or holds a non-object value gives
                // null.
                sdkInitConfig = (initObj == null) ? null : initObj.toString();
                sdkDomainConfig = (domainObj == null) ? null : domainObj.toString();
                sdkDomainDetail = (detailObj == null) ? null : detailObj.toString();

                // Returning here skips the per-resource loading below.
                return;
            }

            sdkAppId = context.getString(StringIds.SDK_APP_ID);
            sdkAppKey = context.getString(StringIds.SDK_APP_KEY);
            uiVersion = context.getString(StringIds.UI_VERSION);

            sdkInitConfig = context.getString(StringIds.SDK_INIT_CONFIG);
            sdkDomainConfig = context.getString(StringIds.SDK_DOMAIN_CONFIG);
            sdkDomainDetail = context.getString(StringIds.SDK_DOMAIN_DETAIL);

            platformId = context.getString(StringIds.PLATFORM_ID);
            platformName = context.getString(StringIds.PLATFORM_NAME);

            appsflyerDevKey = context.getString(StringIds.APPSFLYER_DEV_KEY);

            thinkingAppId = context.getString(StringIds.THINKING_APP_ID);
            thinkingServerUrl = context.getString(StringIds.THINKING_SERVER_URL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    public String getAppsflyerDevKey() {
        return appsflyerDevKey;
    }

    public String getSdkDomainConfig() {
        return sdkDomainConfig;
    }

    public String getSdkDomainDetail() {
        return sdkDomainDetail;
    }

    public String getSdkInitConfig() {
        return sdkInitConfig;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }


    public String getThinkingAppId() {
        return thinkingAppId;
    }

    public String getThinkingServerUrl() {
        return thinkingServerUrl;
    }

    /**
     * An empty uiVersion or "1" counts as the default UI version, and any other value such as "2"
     * does not. A null uiVersion, left by a failed load, also counts as the default.
     */
    public boolean isUiVersionDefault() {
        return TextUtils.isEmpty(uiVersion) || "1".equals(uiVersion);
    }
}
