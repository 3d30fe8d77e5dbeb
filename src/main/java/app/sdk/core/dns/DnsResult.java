/*
 * Reads the first A record from a DNS-over-HTTPS JSON answer and keeps its address with an expiry
 * time, which callers check through isExpired before reusing the address.
 */
package app.sdk.core.dns;

import org.json.JSONArray;
import org.json.JSONObject;

/** The IPv4 address a DNS-over-HTTPS JSON answer gives for a host, and how long it may be kept. */
public class DnsResult {
    private String ip;
    private long expireAt;

    public DnsResult(String host, JSONObject json) {
        JSONArray answers = json == null ? null : json.optJSONArray("Answer");
        // Without status 0 or an Answer array, ip stays null and expireAt stays 0, so isExpired is
        // true at once.
        if (json != null && json.optInt("Status", -1) == 0 && answers != null) {
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                // type 1 is an A record; CNAME entries before it are skipped.
                if (answer != null && answer.optInt("type") == 1) {
                    ip = answer.optString("data", null);
                    // TTL is in seconds with a floor of 60: a TTL of 30 keeps the address for
                    // 60000 ms, and a TTL of 300 keeps it for 300000 ms.
                    expireAt = System.currentTimeMillis() + Math.max(answer.optLong("TTL"), 60) * 1000;
                    break;
                }
            }
        }
    }

    public String getIp() {
        return ip;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expireAt;
    }
}
