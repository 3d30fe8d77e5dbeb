/*
 * Process-wide holder for the active HttpClient: configure chooses between a direct client and a
 * pooled executor client, and post, get and postWithRetry forward to it. Until configure has run,
 * those three do nothing because they skip the call when client is null. getDefaultClient is
 * separate from configure and lazily creates a DirectHttpClient that it then reuses.
 */
package app.net;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private ExecutorService executor;
    private HttpClient client;
    private static HttpManager instance;
    /**
     * 同步请求客户端，首次使用时创建
     */
    private HttpClient defaultClient;

    private HttpManager() {

    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void shutdown() {
        // Only configure(true) assigns executor; the direct client has no pool.
        executor.shutdownNow();
    }

    public void post(String action, Map<String,String> params, HttpCallback callback) {
        if (client != null)
            client.post(action, params, callback);
    }

    public void configure(boolean async) {
        if (async) {
            NamedThreadFactory namedFactory = new NamedThreadFactory("http");
            RejectedExecutionHandler discardPolicy = new ThreadPoolExecutor.DiscardOldestPolicy();
            // Keeps 6 core threads, grows without a practical limit, and lets extra threads idle
            // out after 60 seconds; a SynchronousQueue stores no tasks, so each submission is
            // handed straight to a free or newly created thread.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(6, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    namedFactory, discardPolicy);
            this.executor = executor;
            this.client = new ExecutorHttpClient(executor);
        } else {
            this.client = new DirectHttpClient();
        }
    }

    
    public HttpClient getDefaultClient() {
        if (defaultClient == null)
            defaultClient = new DirectHttpClient();
        return defaultClient;
    }

    public void get(String action, Map<String,String> params, HttpCallback callback) {
        if (client != null)
            client.get(action, params, callback);
    }

    public void postWithRetry(String action, Map<String,String> params, HttpCallback callback) {
        if (client != null)
            client.postWithRetry(action, params, callback);
    }
}
