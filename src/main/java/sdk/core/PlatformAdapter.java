/*
 * Abstract facade for the SDK's public operations: initialization, login, logout and account
 * screens, payment, role reporting, event tracking, and the review and questionnaire flows.
 * getInstance returns SdkManager.getInstance(), so every static access resolves to the SDK
 * manager, and that class must extend this one.
 */
package sdk.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sf.sdk.data.OrderInfo;
import com.sf.sdk.data.RoleInfo;

import h.a.a.config.SdkManager;

import java.util.Map;

public abstract class PlatformAdapter {

    public static PlatformAdapter getInstance() {
        return SdkManager.getInstance();
    }

    public abstract void payThirdParty(@NonNull OrderInfo orderInfo);

    public abstract void pay(@NonNull Activity activity, @NonNull OrderInfo orderInfo);
    public abstract void setDebugMode(boolean debug);
    public abstract void init(@NonNull Activity activity, @NonNull SdkListener listener);
    public abstract void openAccountCenter(@NonNull Activity activity);
    public abstract void login(@NonNull Activity activity);
    public abstract void logout(@NonNull Activity activity);
    public abstract void submitRoleInfo(@NonNull Activity activity, @NonNull RoleInfo roleInfo, @Nullable EventCallback eventCallback);
    public abstract void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> params);
    /**
     * Callbacks marked Nullable in these signatures may be omitted when the caller needs no
     * result.
     */
    public abstract void setQuestionnaireCallback(@Nullable ResultCallback<Boolean> callback);
    public abstract String getAdvertisingId();
    public abstract void requestReview(@NonNull Activity activity, @Nullable ResultCallback<Boolean> callback);
    public abstract void openQuestionnaire(Activity activity);
}
