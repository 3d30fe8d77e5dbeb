/*
 * Implements HttpClient by wrapping each request in a Runnable handed to the injected
 * ExecutorService, so every call returns at once and the callback is invoked from a pool thread.
 * Each task builds a PostRequest or GetRequest, sets the same modes as DirectHttpClient (2 for
 * post, 3 for getUnreported) and executes it with the callback. post, get and getUnreported catch
 * and print any exception thrown inside the task; postWithRetry does not.
 */
package app.net;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.jalvovia.GetRequest;
import net.jalvovia.PostRequest;

public class ExecutorHttpClient implements HttpClient {
    /**
     * Supplied by the caller and never shut down by this class; in HttpManager the same pool is
     * stopped through HttpManager.shutdown.
     */
    private final ExecutorService executor;

    public ExecutorHttpClient(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void post(final String action, final Map<String,String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    PostRequest request = new PostRequest(action, params);
                    // Mode 2 reports a failure as a domain failure.
                    request.setMode(2);
                    request.execute(callback);
                } catch (Exception e) {
                    // This catch does not call the callback, so a caller waiting for onSuccess or
                    // onFailure hears nothing from this path.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void postWithRetry(final String action, final Map<String,String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Without a try/catch, an exception thrown by the request leaves run and reaches
                // the executor's thread instead of being printed as in the other methods.
                PostRequest request = new PostRequest(action, params);
                request.execute(callback);
            }
        });
    }

    @Override
    public void get(final String action, final Map<String,String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    GetRequest request = new GetRequest(action, params);
                    request.execute(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getUnreported(final String action, final Map<String,String> params, final HttpCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    GetRequest request = new GetRequest(action, params);
                    // getUnreported uses GetRequest with mode 3.
                    request.setMode(3);
                    request.execute(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
