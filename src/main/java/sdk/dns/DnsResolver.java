/*
 * Process-wide singleton that turns a host name into an address string. It starts an asynchronous
 * GoogleDnsApi lookup and blocks on a latch for its callback for up to 20 seconds. Answers are
 * kept per host in a concurrent map and reused until DnsResult reports them expired. Failures are
 * not cached, so every later call tries again.
 */
package sdk.dns;

import android.text.TextUtils;

import app.sdk.core.dns.DnsResult;
import app.server.api.GoogleDnsApi;
import sdk.callback.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Resolves a host over HTTP DNS (GoogleDnsApi) when the system resolver fails; answers are cached for their TTL. */
public final class DnsResolver {
    private static final DnsResolver INSTANCE = new DnsResolver();
    /**
     * Thread-local, so lookups on other threads are never blocked by it; only a reentrant call on
     * the same thread sees the flag.
     */
    private static final ThreadLocal<Boolean> RESOLVING = new ThreadLocal<>();

    private final Map<String, DnsResult> cache = new ConcurrentHashMap<>();

    private DnsResolver() {
    }

    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    /** Blocks the calling thread; returns the IPv4 address, or null when none was found. */
    public String resolve(String host) {
        if (TextUtils.isEmpty(host) || Boolean.TRUE.equals(RESOLVING.get())) {
            // The DNS request itself failing to resolve must not start another lookup.
            return null;
        }
        DnsResult cached = cache.get(host);
        if (cached != null && !cached.isExpired()) {
            return cached.getIp();
        }
        // The one-element array lets the callback, which may run on another thread, hand its
        // result back. The latch's countDown and await order the write before the read.
        final DnsResult[] holder = new DnsResult[1];
        final CountDownLatch latch = new CountDownLatch(1);
        RESOLVING.set(true);
        try {
            GoogleDnsApi.resolveHost(host, new Callback<DnsResult>() {
                @Override
                public void onSuccess(DnsResult result) {
                    holder[0] = result;
                    latch.countDown();
                }

                @Override
                public void onFailure(int code, String message) {
                    latch.countDown();
                }
            });
            // On timeout, await simply returns. holder stays null unless the callback already ran,
            // so the method returns null and a late answer is dropped.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            RESOLVING.remove();
        }
        DnsResult result = holder[0];
        if (result == null || TextUtils.isEmpty(result.getIp())) {
            return null;
        }
        // An expired entry is overwritten here. When two threads miss the cache at once, each does
        // a lookup and the later put wins.
        cache.put(host, result);
        return result.getIp();
    }
}
