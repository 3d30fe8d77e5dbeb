package app.net;

/**
 * Called on whatever thread the client ran the request on.
 */
public interface HttpCallback {
    /**
     * 请求完成
     */
    void onFinish();

    /**
     * 进度监听
     * @param action
     * @param progress
     */
    void onProgress(String action, long progress);
}
