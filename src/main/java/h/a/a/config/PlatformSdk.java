/*
 * Contract for a store-platform integration: platform name, advertising ID lookup, per-activity
 * setup, an in-app review with a boolean result, user ID, the list of plugin providers, and a hook
 * run when the application starts.
 */
package h.a.a.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import sdk.core.ResultCallback;
import sdk.plugin.PluginInfo;

import java.util.List;

public interface PlatformSdk {
    /**
     * 平台名称
     */
    String getPlatformName();

    /**
     * 获取广告标识
     */
    String getAdvertisingId(@NonNull Context context) throws Exception;

    void prepareActivity(Activity activity);

    void requestReview(Activity activity, ResultCallback<Boolean> callback);

    void setUserId(String userId);

    /**
     * 各类Provider
     */
    List<PluginInfo> getProviders();

    void initialize(Application application);
}
