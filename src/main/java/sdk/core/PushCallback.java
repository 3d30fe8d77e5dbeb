package sdk.core;

import androidx.annotation.NonNull;

import com.sf.sdk.data.PushMessage;

/**
 * 推送消息与推送令牌回调。
 */
public interface PushCallback {

    /**
     * 推送消息的回调。
     *
     * @param message 推送消息
     */
    void onPushMessage(@NonNull PushMessage message);

    /**
     * 推送令牌的回调。
     *
     * @param token 推送令牌
     */
    void onPushToken(@NonNull String token);

}
