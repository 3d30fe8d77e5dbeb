package sdk.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.RoleInfo;

import h.a.a.config.SdkManager;

import java.util.Map;

/**
 * Platform entry point; callers obtain the instance only through getInstance.
 */
public abstract class PlatformAdapter {

    /**
     * Always returns the SdkManager singleton, so SdkManager must be a subclass of this type.
     */
    public static PlatformAdapter getInstance() {
        return SdkManager.getInstance();
    }

    public abstract void setConfig(@NonNull OrderInfo config);

    public abstract void start(@NonNull Activity activity, @NonNull OrderInfo roleInfo);
    public abstract void setDebugMode(boolean debug);
    public abstract void init(@NonNull Activity activity, @NonNull SdkListener listener);
    public abstract void onActivityResume(@NonNull Activity activity);
    public abstract void preload(@NonNull Activity activity);
    public abstract void show(@NonNull Activity activity);
    /**
     * The callback is nullable, so implementations must handle its absence.
     */
    public abstract void showAd(@NonNull Activity activity, @NonNull RoleInfo roleInfo, @Nullable EventCallback eventCallback);
    public abstract void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> params);
    /**
     * Nullable callback; implementations must not assume a listener is present.
     */
    public abstract void requestConsent(@Nullable ResultCallback<Boolean> callback);
    public abstract String getPlatformName();
    public abstract void requestReview(@NonNull Activity activity, @Nullable ResultCallback<Boolean> callback);
    public abstract void openStorePage(Activity activity);
}
