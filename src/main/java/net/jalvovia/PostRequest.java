/*
 * Sends an HTTP POST in which the form body goes into the request body and the URL stays exactly
 * as given.
 */
package net.jalvovia;

import java.util.Map;

public class PostRequest extends HttpRequest {
    public PostRequest(String url, Map<String, String> params) {
        super(url, params);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String buildUrl() {
        return url;
    }
}
