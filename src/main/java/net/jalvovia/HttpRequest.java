/*
 * Sends one HTTP request synchronously on the calling thread through HttpURLConnection, adds SDK
 * headers, logs traffic and passes every outcome to handleResponse from a finally block.
 * Subclasses supply only the method name and the final URL. A failed attempt is appended to
 * httpResults and may trigger a nested retry of execute on the same instance, so failureCount,
 * httpResults, pingId and the fallback flags carry over between attempts. An UnknownHostException
 * sets dnsFallback, which makes the next attempt resolve the host through DnsResolver and report
 * that switch. After the last attempt the caller's callback fires once and the outcome is sent to
 * analytics according to mode.
 */
package net.jalvovia;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.text.TextUtils;

import app.util.DateFormatter;
import app.util.DeviceUtils;
import app.util.HashUtil;
import app.util.LocaleUtils;
import app.util.PingUtil;
import app.net.HttpCallback;
import h.a.a.config.NetworkMonitor;
import h.a.a.domain.DomainManager;
import h.a.a.app.SdkBootstrap;
import app.sdk.core.context.SdkContext;
import sdk.dns.DnsResolver;
import h.a.a.url.UrlUtils;
import h.a.a.util.AppUtils;
import analytics.plugin.AnalyticsManager;
import net.cytalix.FormBody;
import net.cytalix.RequestBody;
import sdk.core.network.ConnectionHostnameVerifier;
import sdk.core.network.PinnedSocketFactory;
import sdk.log.SdkLogger;
import sdk.thread.ExecutorUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONObject;

/**
 * HTTP 请求基类，提供完整的 HTTP 请求实现
 * 功能包括：
 * 1. 支持 GET 和 POST 请求方法
 * 2. SSL 证书校验（校验失败时不降级到明文 HTTP）
 * 3. DNS 解析失败时的 HTTP DNS 降级
 * 4. 请求日志记录和 Ping 检测
 * 5. 故障统计和上报逻辑
 * 6. 失败重试机制
 * 子类需要实现抽象方法来指定具体的请求方法和 URL 构建逻辑
 */
abstract class HttpRequest {
    /**
     * One record per failed attempt, kept across retries, so each report carries the whole failure
     * history of this instance.
     */
    private final List<Map<String, Object>> httpResults;

    private final String lineSeparator;

    /**
     * Computed once at construction and reused for every attempt.
     */
    private final String acceptLanguage;

    /**
     * Counts total attempts, including the first: with 2, a regular request is sent at most twice.
     */
    private int maxRetries = 2; // 最大请求次数

    private int mode = 0; // 请求模式：0 常规请求（失败可重试），1 测试 uid 接口，2 失败上报为域名失败，3 失败时不上报

    /**
     * Only ever incremented, so it counts failures across every execute call on this instance;
     * handleResponse uses it for the retry limit and to detect a recovery.
     */
    private int failureCount = 0; // 失败次数统计

    private long requestStartTime = 0; // 请求开始时间戳

    /**
     * Set in execute's finally block and passed to onSuccess and into each failure record.
     */
    private long durationMs = 0; // 请求耗时（毫秒）

    /**
     * Stays null until initPingId starts a ping, and is then reused for every later report from
     * this instance.
     */
    private String pingId = null; // Ping 检测 ID

    /**
     * Set only on attempts made while dnsFallback is on; otherwise null, and reported as http_dns.
     */
    private String resolvedHost = null; // DNS 解析后的主机名

    /**
     * Cleared at the start of each attempt so a record never shows a Date header from an earlier
     * response.
     */
    private String serverDate = null; // 服务器响应的日期时间

    /**
     * The base URL as given; GetRequest appends the query to it in buildUrl, and reports send it
     * unchanged as http_url.
     */
    protected final String url; // 请求 URL

    protected final RequestBody body; // 请求体

    private boolean useHttpFallback; // 是否使用 HTTP 降级（SSL 验证失败时也不降级，保持 false）

    /**
     * Set by handleException on UnknownHostException and consumed by the next execute call.
     */
    private boolean dnsFallback; // 是否使用 DNS 降级（域名解析失败时）

    /**
     * 构造函数
     * 
     * @param url 请求 URL
     * @param body 请求体
     */
    public HttpRequest(String url, RequestBody body) {
        this.url = url;
        this.body = body;
        this.httpResults = new ArrayList<>();
        // Used to join request and response lines in the log message.
        this.lineSeparator = System.getProperty("line.separator");
        this.acceptLanguage = LocaleUtils.getAcceptLanguage(SdkBootstrap.getApplication());
        // URLs containing "/test/uid" start in mode 1, which turns off retries and domain routing;
        // setMode can still override this afterwards.
        if (!TextUtils.isEmpty(url) && url.contains("/test/uid")) {
            this.mode = 1;
        }
    }

    /**
     * 便捷构造函数，使用 Map 参数创建表单请求体
     * 
     * @param url 请求 URL
     * @param params 请求参数
     */
    public HttpRequest(String url, Map<String, String> params) {
        // The map is wrapped as a form body; POST writes it to the connection, while GET reads its
        // content for the query string.
        this(url, new FormBody(params));
    }

    /**
     * 执行 HTTP 请求
     * 在当前线程同步发送请求，并根据结果进行回调
     * 
     * @param callback HTTP 回调接口，可以为 null
     */
    public void execute(final HttpCallback callback) {
        // The URL is rebuilt on every attempt, so a retry picks up any change to the scheme made
        // through useHttpFallback.
        String method = getMethod();
        String url = getRequestUrl();
        StringBuilder message = new StringBuilder();
        int statusCode = 0;
        String resultBody = null;
        // Only POST enables output and writes the body; for other methods the body is sent solely
        // through buildUrl.
        boolean postMethod = "POST".equalsIgnoreCase(method);
        // Mode 2 requests are never logged, even when SDK logging is on.
        boolean showLog = SdkLogger.enabled && mode != 2;
        HttpURLConnection connection = null;
        InputStream is;
        try {
            // Per-attempt values are reset here because a retry runs this method again on the same
            // instance.
            serverDate = null;
            durationMs = 0;
            requestStartTime = SystemClock.elapsedRealtime();
            //	为当前线程设置ID，用于区分网络请求的线程统计信息
            long threadId = Thread.currentThread().getId();
            TrafficStats.setThreadStatsTag((int) threadId);

            URL target = new URL(url);
            String host = target.getHost();
            //  DNS 降级时使用 HTTP DNS 解析域名
            resolvedHost = dnsFallback ? DnsResolver.getInstance().resolve(host) : null;
            // dnsFallback is read above before reportPendingSwitches clears it below, so the
            // sdk_http_dns event carries this attempt's resolvedHost.
            if (resolvedHost != null && !resolvedHost.isEmpty()) {
                // The Host header set later still uses the original host name, so the server is
                // addressed by name even when the URL holds the resolved value.
                url = url.replaceFirst(host, resolvedHost);
                target = new URL(url);
                connection = (HttpURLConnection) target.openConnection();
            } else {
                connection = (HttpURLConnection) target.openConnection();
            }
            // Only HTTPS connections get the custom hostname verifier and socket factory; plain
            // HTTP connections are used as opened.
            if (connection instanceof HttpsURLConnection) {
                //  设置自定义的 HostnameVerifier 和 SSLSocketFactory
                ((HttpsURLConnection) connection).setHostnameVerifier(new ConnectionHostnameVerifier((HttpsURLConnection) connection));
                //  使用自定义的 SSLSocket 创建工厂
                ((HttpsURLConnection) connection).setSSLSocketFactory(new PinnedSocketFactory((HttpsURLConnection) connection));
            }
            //  上报SSL证书校验失败或DNS降级的请求
            reportPendingSwitches();
            connection.setDoInput(true);
            connection.setDoOutput(postMethod);
            connection.setUseCaches(false);
            connection.setRequestMethod(method);
            //  设置连接和读取超时时间
            connection.setReadTimeout(8 * 1000);
            // Connect and read each time out after 8 seconds; a timeout lands in the catch block
            // with status -1 or -3.
            connection.setConnectTimeout(8 * 1000);
            //  设置HTTP头信息
            connection.setRequestProperty("Host", host);
            connection.setRequestProperty("appId", SdkContext.getInstance().getAppId());
            connection.setRequestProperty("appVersion", AppUtils.getAppVersion());
            connection.setRequestProperty("sdkVersion", AppUtils.getSdkVersion());
            connection.setRequestProperty("deviceID", DeviceUtils.getDeviceId());
            connection.setRequestProperty("Content-Type", getContentType());
            connection.setRequestProperty("Accept-Language", acceptLanguage);
            String platformId = SdkContext.getInstance().getPlatformId();
            // The platformId header is sent only when a non-empty value is available.
            if (!TextUtils.isEmpty(platformId)) {
                connection.setRequestProperty("platformId", platformId);
            }
            message.append("--> ").append(method.toUpperCase()).append(" ").append(url);
            if (postMethod && this.body != null) {
                // 记录请求体参数
                if (showLog) {
                    // For the log only, the encoded body is parsed back into a map so it prints as
                    // JSON; nothing is parsed when logging is off.
                    Map<String, String> params = UrlUtils.parseQuery(this.body.getContent());
                    message.append(lineSeparator).append(new JSONObject(params));
                }
                this.body.writeTo(connection.getOutputStream());
            }
            message.append(lineSeparator).append("--> ").append(method.toUpperCase());
            if (showLog) {
                SdkLogger.info("SFSDK", message.toString());
            }
            // The request log has already been written, so the buffer is cleared to let the
            // response lines start fresh.
            message.delete(0, message.length());
            connection.connect();
            // The Date header is kept so failure records and events can set server time against
            // device time.
            serverDate = connection.getHeaderField("Date");
            statusCode = connection.getResponseCode();
            is = statusCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : null;
            resultBody = UrlUtils.readStream(is);
            message.append("<-- ").append(method.toUpperCase()).append(" ").append(statusCode).append(" ").append(url);
            if (showLog) {
                message.append(lineSeparator).append("Date").append(": ").append(connection.getHeaderField("Date"));
                message.append(lineSeparator).append("Content-Type").append(": ").append(connection.getHeaderField("Content-Type"));
                message.append(lineSeparator);
            }
            // Only 200 counts as success; any other status, including other 2xx and 3xx, reaches
            // the failure path in handleResponse.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                //  请求成功并记录日志
                message.append(lineSeparator).append(resultBody);
            } else {
                //  请求失败并记录错误信息
                is = connection.getErrorStream();
                // The error stream replaces the body only when it has content; otherwise the
                // earlier result stays in the record.
                String errorResult = UrlUtils.readStream(is);
                if (!TextUtils.isEmpty(errorResult)) {
                    resultBody = errorResult;
                }
                message.append(lineSeparator).append(resultBody);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions map to -1 when a network is reported as connected and -3 when it is not,
            // so reports can tell network loss apart from server or TLS failures.
            if (NetworkMonitor.getInstance().isConnected()) {
                //  已连接网络
                statusCode = -1;
            } else {
                //  未连接网络
                statusCode = -3;
            }
            // The exception text becomes the result recorded as http_result for this attempt.
            resultBody = e.toString();
            message.append("<-- HTTP FAILED: ").append(url).append(lineSeparator).append(resultBody);

            //  SSL校验失败或DNS解析失败异常处理
            handleException(e);
        } finally {
            if (connection != null) {
                try {
                    // Errors from disconnect are swallowed so that timing and handleResponse still
                    // run.
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Duration covers everything from before URL parsing up to disconnect, including body
            // upload and logging.
            durationMs = SystemClock.elapsedRealtime() - requestStartTime;
            message.append(lineSeparator).append("<-- END ").append(method.toUpperCase()).append(" (").append(durationMs).append("ms)");
            if (showLog) {
                SdkLogger.info("SFSDK", message.toString());
            }
            // Running in finally means every attempt, whether it returned a response or threw,
            // reaches the callback or the retry, and a retry nests inside this call.
            handleResponse(statusCode, resultBody, callback);
        }
    }

    /**
     * 设置请求模式
     * 
     * @param mode 请求模式：0 常规请求，1 测试 uid 接口，2 失败上报为域名失败，3 失败时不上报
     */
    public void setMode(int mode) {
        // Call before execute, because retry, logging and reporting all read mode while the
        // request runs.
        this.mode = mode;
    }

    /**
     * 获取请求 Content-Type
     * 
     * @return Content-Type 字符串
     */
    private String getContentType() {
        // Without a body the request still declares a form-encoded content type.
        return this.body == null ? "application/x-www-form-urlencoded" : this.body.getContentType();
    }

    /**
     * 记录单次请求结果
     * 
     * @param code 响应码
     * @param result 响应内容
     */
    private void recordResult(int code, String result) {
        // Each failed attempt adds one record of timing, status, device time, server time and
        // network type to httpResults.
        Map<String, Object> record = new HashMap<>();
        //  请求响应码
        record.put("http_code", code);
        //  响应数据
        record.put("http_result", result);
        //  请求耗时
        record.put("http_duration", durationMs + "ms");
        //  上报接口失败时的设备时间
        record.put("failed_time", DateFormatter.formatCurrentTime());
        record.put("device_time", DateFormatter.formatDeviceTime(TimeZone.getDefault()));
        //  服务器时间
        record.put("server_time", DateFormatter.formatServerTime(serverDate));
        record.put("network_type", NetworkMonitor.getInstance().getNetworkType());
        // Records are never removed, so a success after retries still reports the earlier
        // failures.
        httpResults.add(record);
    }

    /**
     * 处理 HTTP 响应
     * 根据响应状态码处理成功、失败和异常情况
     * 
     * @param code 响应状态码
     * @param response 响应内容
     * @param callback HTTP 回调
     */
    private void handleResponse(int code, String response, HttpCallback callback) {
        // Only status 200 counts as success; codes -1 and -3 from exceptions always take the
        // failure branch.
        if (code == HttpURLConnection.HTTP_OK) {
            //  请求成功，通知
            if (callback != null) {
                callback.onSuccess(response, durationMs);
            }
            //  请求成功，之前有失败时上报成功结果
            if (failureCount > 0) {
                // A recovery is reported: for example, the first attempt fails (failureCount 1),
                // the retry returns 200, and one success report goes out with a single record.
                reportOutcome(true);
            }
        } else {
            //  记录本次请求失败的次数
            failureCount++;
            //  Ping检测
            initPingId();
            //  统计请求信息
            recordResult(code, response);
            // With maxRetries 2, the first failure gives failureCount 1 and triggers a retry; the
            // second gives 2 and stops, so only mode 0 ever retries.
            if (mode == 0 && failureCount < maxRetries) {
                //  常规请求未达到最大请求次数时重试
                execute(callback);
                // Returning keeps this outer call from also firing onFailure and reports, since
                // the nested attempt handles its own outcome.
                return;
            }
            if (callback != null) {
                // onFailure fires once, after the last attempt, and never alongside onSuccess for
                // the same execute chain.
                callback.onFailure();
            }
            //  上报失败结果
            if (mode != 3) {
                // Mode 3 requests fail without any analytics report.
                reportOutcome(false);
            }
            //  常规请求失败且网络已连接时进行域名路由
            if (mode == 0 && NetworkMonitor.getInstance().isConnected()) {
                // Routing is skipped when offline, so a missing network does not count against the
                // domains.
                DomainManager.routeAllDomains();
            }
        }
    }

    /**
     * 处理 SSL 证书校验失败和域名解析失败
     * 根据不同类型的异常设置相应的降级标志
     * 
     * @param e 异常对象
     */
    private void handleException(Exception e) {
        // Only these exception types change a flag; any other exception leaves both flags as they
        // were for the next attempt.
        if (e instanceof SSLException || e instanceof CertPathValidatorException) {
            //  SSL证书校验失败，不降级到明文HTTP，重试仍走HTTPS
            useHttpFallback = false;
        } else if (e instanceof UnknownHostException) {
            //  域名解析失败时，域名降级到DNS
            dnsFallback = true;
        }
    }

    /**
     * 上报 HTTP 降级事件
     * 
     * @param event 事件名称
     */
    private void reportEvent(String event) {
        // Builds the payload for a fallback switch event from the failure history and DNS result
        // collected so far.
        Map<String, Object> params = new HashMap<>();
        //  请求路径
        params.put("http_url", url);
        //  请求响应数据
        params.put("http_result", httpResults);
        // May be null when no ping has been started for this instance.
        params.put("ping_id", pingId);
        //  HTTP DNS 解析得到的主机
        params.put("http_dns", resolvedHost);
        //  设备时间
        params.put("device_time", DateFormatter.formatDeviceTime(TimeZone.getDefault()));
        params.put("server_time", DateFormatter.formatServerTime(serverDate));
        AnalyticsManager.getInstance().trackEventAll(event, params, null);
    }

    /**
     * 上报 HTTP 请求结果
     * 包括成功和失败的情况，用于服务端统计
     * 
     * @param success 请求是否成功
     */
    private void reportOutcome(boolean success) {
        // The payload carries the full failure history and count, whether the final outcome was a
        // success or a failure.
        Map<String, Object> map = new HashMap<>();
        map.put("success", success);
        map.put("http_url", url);
        map.put("http_result", httpResults);
        map.put("failed_count", failureCount);
        map.put("ping_id", pingId);
        // Mode 2 failures go out under a separate domain-failure event name, and all other modes
        // share the generic one.
        String eventName = mode == 2 ? "sdk_domain_failed" : "sdk_http_failure";
        AnalyticsManager.getInstance().trackEventAll(eventName, map, null);
    }

    /**
     * 获取实际请求的 URL
     * 根据降级标志决定是否使用 HTTP 协议
     * 
     * @return 请求 URL
     */
    private String getRequestUrl() {
        // The subclass builds the URL fresh on each attempt.
        String url = buildUrl();
        //  HTTP降级
        if (useHttpFallback && url.startsWith("https")) {
            // Only the first "https" changes, which turns the scheme into "http" and leaves the
            // rest of the URL as it was.
            url = url.replaceFirst("https", "http");
        }
        return url;
    }

    /**
     * 初始化 Ping 检测
     * 在请求失败时触发 Ping 检测
     */
    private void initPingId() {
        // The last ping time lives in SdkContext, so the throttle applies across every request
        // instance, not just this one.
        long pingIdTime = SdkContext.getInstance().getLastPingTime();
        // Pings are limited to one per two minutes: with a last ping at 100000 ms and the current
        // time at 200000 ms, the 100000 ms gap is at most 120000, so no new ping starts.
        if (SystemClock.elapsedRealtime() - pingIdTime <= 2 * 60 * 1000) {
            return;
        }
        // Each instance starts at most one ping, and its id is then reused in every later report.
        if (pingId == null) {
            // The timestamp is written before the worker starts, so other requests failing during
            // the ping see the throttle right away.
            SdkContext.getInstance().setLastPingTime(SystemClock.elapsedRealtime());
            //  生成唯一的 ping_id
            pingId = HashUtil.md5(UUID.randomUUID().toString());
            //	在后台线程执行 Ping 检测
            ExecutorUtil.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    // The ping runs on a worker thread, so the failure path never waits for it;
                    // the shared pingId links its result to this request's reports.
                    PingUtil.pingGoogle(pingId);
                }
            });
        }
    }

    /**
     * 上报待处理的降级事件
     * 当 SSL 验证失败或 DNS 解析失败时上报相应事件
     */
    private void reportPendingSwitches() {
        //  上报SSL证书校验失败或DNS降级的请求
        if (useHttpFallback) {
            // Each flag is cleared after reporting, so one fallback produces exactly one event,
            // sent on the attempt that uses it.
            reportEvent("sdk_http_switch");
            useHttpFallback = false;
        }
        if (dnsFallback) {
            // The event is sent after resolution, so it includes the resolved host for this
            // attempt.
            reportEvent("sdk_http_dns");
            dnsFallback = false;
        }
    }

    /**
     * 获取 HTTP 请求方法
     * 
     * @return HTTP 方法（GET/POST）
     */
    protected abstract String getMethod();

    /**
     * 构建完整的请求 URL
     * 
     * @return 完整的 URL 字符串
     */
    protected abstract String buildUrl();
}
