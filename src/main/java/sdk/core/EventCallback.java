/*
 * Completion callback: onSuccess with no payload, or onError with a numeric code and a message.
 */
package sdk.core;

public interface EventCallback {
    void onSuccess();
    void onError(int errorCode, String message);
}
