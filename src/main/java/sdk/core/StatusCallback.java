package sdk.core;

import androidx.annotation.NonNull;

import com.sf.sdk.data.PushMessage;

/**
 * 状态与消息回调。
 */
public interface StatusCallback {

    /**
     * 状态的回调。
     *
     * @param state 状态
     */
    void onResult(@NonNull PushMessage state);

    /**
     * 消息的回调。
     *
     * @param message 消息文本
     */
    void onMessage(@NonNull String message);

}
