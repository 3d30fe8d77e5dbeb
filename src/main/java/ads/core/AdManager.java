package ads.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sf.sdk.data.ConsentData;
import com.sf.sdk.data.SdkConfig;

import sdk.core.ResultCallback;
import ads.core.impl.AppLovinAdManager;

/**
 * Abstract singleton factory class for initializing and creating ad instances.
 */
public abstract class AdManager {

    /**
     * Initializes the ad SDK.
     */
    public abstract void initialize(@NonNull Context context,
                                    @Nullable SdkConfig sdkConfig,
                                    @Nullable ResultCallback<ConsentData> callback);

    /**
     * Returns the singleton instance
     */
    public static AdManager getInstance() {
        // Always the AppLovin-backed singleton, so every caller shares one instance.
        return AppLovinAdManager.getInstance2();
    }

    /**
     * With auto-load on, ads created afterwards start loading by themselves.
     */
    public abstract void setAutoLoad(boolean autoLoad);

    /**
     * Creates a new ad instance
     *
     * @param activity the activity the ad belongs to
     * @param unitId   unique ad identifier
     * @return the ad wrapped in an AdController
     */
    public abstract AdController createAd(@NonNull Activity activity, @NonNull String unitId);

    /**
     * Applies to ads created after this call; ads already created keep the listener they had.
     */
    public abstract void setListener(AdListener listener);

    public abstract void setUserId(String userId);
    public abstract void showDebugger();
}
