/*
 * Outcome callback: onSuccess carries a typed result, onError a numeric code and a message.
 */
package sdk.core;

public interface LoadCallback<T> {
    void onSuccess(T t);
    void onError(int errorCode, String message);
}
