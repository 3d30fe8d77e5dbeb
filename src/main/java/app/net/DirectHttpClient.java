/*
 * Implements HttpClient by building a PostRequest or GetRequest from the action and parameters and
 * executing it directly on the calling thread, with no executor and no exception handling. post
 * and getUnreported set a mode before executing, while postWithRetry and get leave the request's
 * default mode.
 */
package app.net;

import java.util.Map;

import net.jalvovia.GetRequest;
import net.jalvovia.PostRequest;

/**
 * 
 * HTTP请求客户端,同步请求方式
 *
 * 
 */
public class DirectHttpClient implements HttpClient {

    @Override
    public void post(String action, Map<String,String> params, HttpCallback callback) {
        // POST reports failures as domain failures (mode 2); getUnreported below uses mode 3,
        // matching ExecutorHttpClient.
        PostRequest request = new PostRequest(action, params);
        request.setMode(2);
        request.execute(callback);
    }

    @Override
    public void postWithRetry(String action, Map<String,String> params, HttpCallback callback) {
        // Unlike post, no mode is set here, so the request runs with whatever default PostRequest
        // has.
        PostRequest request = new PostRequest(action, params);
        request.execute(callback);
    }

    @Override
    public void get(String action, Map<String,String> params, HttpCallback callback) {
        GetRequest request = new GetRequest(action, params);
        request.execute(callback);
    }

    @Override
    public void getUnreported(String action, Map<String,String> params, HttpCallback callback) {
        GetRequest request = new GetRequest(action, params);
        request.setMode(3);
        request.execute(callback);
    }
}
