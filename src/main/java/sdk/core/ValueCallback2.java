/*
 * Generic single-method consumer that receives one result of type T.
 */
package sdk.core;

public interface ValueCallback2<T> {
    void accept(T result);
}
