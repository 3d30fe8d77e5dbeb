package app.net;

/**
 * Called on whatever thread the client ran the request on.
 */
public interface HttpCallback {
    /**
     * 请求失败
     */
    void onFailure();

    /**
     * 请求成功
     * @param result
     * @param durationMs
     */
    void onSuccess(String result, long durationMs);
}
