/*
 * Sends an HTTP GET in which the form body is not written to the connection but encoded into the
 * query string. It reuses all connection, retry and reporting logic from HttpRequest.
 */
package net.jalvovia;

import android.text.TextUtils;

import java.util.Map;

/**
 * HTTP GET 请求实现
 * 继承自 HttpRequest，用于处理 GET 请求
 * GET 请求的参数会添加到 URL 查询字符串中
 */
public class GetRequest extends HttpRequest {
    public GetRequest(String url, Map<String, String> params) {
        super(url, params);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String buildUrl() {
        String url = this.url;
        String content = body.getContent();
        if (!TextUtils.isEmpty(content)) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
                url += content;
            } else {
                url = url + "?" + content;
            }
        }
        return url;
    }
}
