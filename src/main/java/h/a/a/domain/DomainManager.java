/*
 * Picks a working set of server domains in two rounds. loadConfig reads a JSON object that maps
 * host ids to config URLs and requests each URL's domain list. The first response that carries
 * domains wins in onConfigResult: it is stored in SdkContext, saved, passed to the optional
 * callback and reported. routeAllDomains then probes the API URL of every domain in that stored
 * config, and the first success in onRouteResult sets the current id and server URLs. Static
 * volatile flags and counters track each round, and the two synchronized handlers decide its
 * outcome, so late responses only raise a count.
 */
package h.a.a.domain;

import android.os.SystemClock;

import sdk.core.ValueCallback2;
import analytics.plugin.AnalyticsManager;
import app.server.api.DomainApi;
import sdk.callback.Callback;
import sdk.thread.ExecutorUtil;
import sdk.log.SdkLogger;
import h.a.a.config.SdkConfig;
import h.a.a.model.DomainConfig;
import h.a.a.model.ServerUrls;
import app.sdk.core.context.SdkContext;
import app.util.PingUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DomainManager {

    /**
     * configPending is true while a config round is in flight and configDone once one has
     * succeeded; init() does nothing while either holds.
     */
    private static volatile boolean configPending;
    private static volatile boolean configDone;
    private static volatile ValueCallback2<DomainConfig> configCallback;
    /**
     * configTotal is the number of hosts in the round and configCount how many have answered; a
     * failure is reported only when the two are equal.
     */
    private static volatile int configTotal;
    private static volatile int configCount;
    /**
     * Elapsed realtime at the start of the round, the base for the cost_ms value in reportConfig.
     */
    private static volatile long startTime;

    /**
     * Same scheme as the config fields, for the routing round started by routeAllDomains.
     */
    private static volatile boolean routeDone;
    private static volatile int routeTotal;
    private static volatile int routedCount;

    public static void init() {
        if (configPending || configDone) {
            return;
        }
        loadConfig(null);
    }

    /**
     * Unlike init(), it checks no flags, so a direct call starts a new round and replaces any
     * earlier callback.
     */
    public static void loadConfig(ValueCallback2<DomainConfig> callback) {
        configCallback = callback;
        try {
            String hostsJson = SdkContext.getInstance().getSdkConfig().getSdkDomainConfig();

            final JSONObject hosts = new JSONObject(hostsJson);
            // Counters and flags are reset before the first request, so every answer handled by
            // onConfigResult counts against this round's total.
            configCount = 0;
            configTotal = hosts.length();
            configDone = false;
            configPending = true;
            startTime = SystemClock.elapsedRealtime();

            Iterator<String> iterator = hosts.keys();
            // The loop also stops on configDone, so no further hosts are requested once a result
            // has already won while the loop is still running.
            while (iterator.hasNext() && !configDone) {
                String hostId = iterator.next();
                DomainConfig config = new DomainConfig(hostId, hosts.getString(hostId));
                fetchDomainRoutes(config);
            }
        } catch (Exception e) {
            // A read or JSON parse failure is only printed; the callback is not invoked.
            e.printStackTrace();
        }
    }

    private static void reportConfig(final String hostId, final String url, boolean success) {
        // The cost is sent as text, for example 350 elapsed milliseconds become "350ms"; the
        // failed event carries only success and cost.
        long cost = SystemClock.elapsedRealtime() - startTime;
        Map<String, Object> params = new HashMap<>();
        params.put("success", success);
        params.put("cost_ms", cost + "ms");
        if (success) {
            params.put("domain_id", hostId);
            params.put("http_url", url);
            AnalyticsManager.getInstance().trackEventAll("sdk_domain_config", params, null);
        } else {
            AnalyticsManager.getInstance().trackEventAll("sdk_domain_config_failed", params, null);
        }
    }

    /**
     * Synchronized so the count and the done check change together across response threads.
     * Example with 3 hosts: the first fails (count 1), the second has domains (count 2, done), and
     * the third only raises the count to 3. If all three fail, the third call sees 3 == 3 and
     * reports failure.
     */
    private static synchronized void onConfigResult(final DomainConfig config) {
        configCount++;
        if (configDone) {
            return;
        }
        // A response wins only if hasDomains() is true, so an onSuccess without domains is handled
        // like a failure.
        if (config != null && config.hasDomains()) {
            configDone = true;
            configPending = false;
            SdkLogger.info("SFSDK", "Sdk domain config has been requested successfully.");
            // The config is stored in SdkContext before the callback runs, so the callback and
            // routeAllDomains can read it from there.
            SdkContext.getInstance().setDomainConfig(config);
            if (configCallback != null) {
                configCallback.accept(config);
            }
            SdkConfig.saveDomainConfig(config);
            reportConfig(config.getId(), config.getUrl(), true);
        } else if (config != null && configCount == configTotal) {
            // Every host failed: the round is over, so a later init() starts a new one.
            configPending = false;
            reportConfig(config.getId(), config.getUrl(), false);
        }
    }

    private static void fetchDomainRoutes(final DomainConfig config) {
        // Both outcomes reach onConfigResult, so every host counts toward configTotal; on failure
        // the config keeps the domains it was built with.
        DomainApi.requestDomains(config.getUrl(), new Callback<Map<String, ServerUrls>>() {
            @Override
            public void onSuccess(Map<String, ServerUrls> domains) {
                config.setDomains(domains);
                onConfigResult(config);
            }

            @Override
            public void onFailure(int code, String msg) {
                onConfigResult(config);
            }
        });
    }

    /**
     * Does nothing unless SdkContext holds a config with domains; otherwise it resets the route
     * counters and probes every domain.
     */
    public static void routeAllDomains() {
        DomainConfig config = SdkContext.getInstance().getDomainConfig();
        if (config == null || !config.hasDomains()) {
            return;
        }
        Map<String, ServerUrls> domains = config.getDomains();
        routedCount = 0;
        routeTotal = domains.size();
        routeDone = false;
        for (Iterator<Map.Entry<String, ServerUrls>> it = domains.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ServerUrls> entry = it.next();
            final String id = entry.getKey();
            final ServerUrls urls = entry.getValue();
            routeDomain(id, urls);
        }
    }

    private static void routeDomain(final String id, final ServerUrls urls) {
        // Only the outcome counts here; the returned JSON is not inspected.
        DomainApi.checkDomainRoute(urls.getApiUrl(), new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                onRouteResult(id, urls, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                onRouteResult(id, urls, false);
            }
        });
    }

    /**
     * Same first-success rule as onConfigResult. For example, with 2 domains where the first probe
     * fails and the second succeeds, the second becomes current; if both fail, the second call
     * sees 2 == 2 and reports failure.
     */
    private static synchronized void onRouteResult(final String id, final ServerUrls urls, boolean success) {
        routedCount++;
        if (routeDone) {
            return;
        }
        if (success) {
            routeDone = true;
            SdkLogger.info("SFSDK", "Sdk domain routing has been requested successfully.");
            DomainConfig config = SdkContext.getInstance().getDomainConfig();
            if (config != null) {
                // The config is read from SdkContext again here, so the current id is set on the
                // stored instance.
                config.setCurrentId(id);
            }
            SdkContext.getInstance().setServerUrls(urls);
            reportRoute(id, urls.getApiUrl(), true);
        } else if (routedCount == routeTotal) {
            reportRoute(id, urls.getApiUrl(), false);
        }
    }

    private static void reportRoute(final String id, final String url, boolean success) {
        Map<String, Object> params = new HashMap<>();
        params.put("success", success);
        if (success) {
            params.put("domain_id", id);
            params.put("http_url", url);
            AnalyticsManager.getInstance().trackEventAll("sdk_domain_route", params, null);
            // On success the host of the winning URL is also pinged, on a worker thread rather
            // than the thread that delivered the result.
            ExecutorUtil.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    PingUtil.pingUrlHost(url);
                }
            });
        } else {
            AnalyticsManager.getInstance().trackEventAll("sdk_domain_route_failed", params, null);
        }
    }
}
