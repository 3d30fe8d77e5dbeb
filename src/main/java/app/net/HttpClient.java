/*
 * Declares four request operations, each taking an action, string parameters and a callback;
 * results come back only through HttpCallback, since every method returns void.
 */
package app.net;

import java.util.Map;

/**
 * 
 * HTTP请求客户端
 *
 */
public interface HttpClient {

    /**
     * 请求服务器数据
     *
     * @param action
     * @param params
     * @param callback
     */
    void post(String action, Map<String,String> params, HttpCallback callback);

    void postWithRetry(String action, Map<String,String> params, HttpCallback callback);

    //get 请求
    void get(String action, Map<String,String> params, HttpCallback callback);

    void getUnreported(String action, Map<String,String> params, HttpCallback callback);
}
