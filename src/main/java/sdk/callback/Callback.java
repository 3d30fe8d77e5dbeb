/*
 * Generic two-outcome result listener used across the login, link and upload calls.
 */
package sdk.callback;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
