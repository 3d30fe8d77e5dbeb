/*
 * One-method generic callback, so callers can pass a lambda.
 */
package sdk.core;

/** Receives one result value. */
public interface ResultCallback<T> {
    void onResult(T result);
}
