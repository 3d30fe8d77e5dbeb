/*
 * Runs the system ping command against a host and reports the outcome as an analytics event.
 * pingAndReport builds a command with the default count, size and deadline. runPingCommand
 * executes it and collects the exit status and output text. reportPingResult packs them, with the
 * parsed target address, into "sdk_ping_result". Everything runs on the calling thread, which
 * blocks until the process exits.
 */
package app.util;

import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import analytics.plugin.AnalyticsManager;

public class PingUtil {
    public static String buildPingCommand(int count, int packageSize, int timeout, String addr) {
        // With the defaults and host "google.com", this gives "ping -c 4 -s 64 -w 10 google.com".
        return "ping -c " + count + " -s " + packageSize + " -w " + timeout + " " + addr;
    }

    public static String buildDefaultPingCommand(String addr) {
        return buildPingCommand(DEFAULT_COUNT, DEFAULT_PACKAGE_SIZE, DEFAULT_TIMEOUT, addr);
    }

    private static final int DEFAULT_COUNT = 4;
    private static final int DEFAULT_PACKAGE_SIZE = 64;
    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * Returns "" when the regex has no match; a match of three or more space-separated words is
     * cut to its first two.
     */
    private static String extractPingAddress(String content, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);

        if (matcher.find()) {
            String str = matcher.group().trim();
            String[] s = str.split(" ");

            if(s.length < 3) {
                return str;
            }

            List<String> items = new ArrayList<>(s.length);
            Collections.addAll(items, s);

            return TextUtils.join(" ", items.subList(0, 2));
        }

        return "";
    }

    private static void reportPingResult(String pingId, String domain, int status, String result) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", status == 0);
        map.put("ping_id", pingId);
        map.put("ping_domain", domain);
        map.put("ping_status", status);
        map.put("ping_result", result);
        // The look-around pattern captures the text between "PING " and " bytes of data" in the
        // output.
        map.put("ping_address", extractPingAddress(result, "(?<=PING )(.*?)(?= bytes of data)"));

        AnalyticsManager.getInstance().trackEventAll("sdk_ping_result", map, null);
    }
    
    public static Pair<Integer, String> runPingCommand(String cmd) {
        Process process = null;
        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder();

        int status = -1;
        String msg = "";

        try {
            process = Runtime.getRuntime().exec(cmd);
            // Waits for the process to exit first; the exit code decides whether stdout or stderr
            // is read.
            status = process.waitFor();
            if (status == 0) {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
            } else {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getErrorStream()));
            }

            while(true) {
                String line = bufferedReader.readLine();
                if(line == null) {
                    break;
                }

                // Blank lines and duplicate replies marked "(DUP!)" are dropped, and each kept
                // line ends with CRLF until the final trim.
                if(!TextUtils.isEmpty(line) && !line.contains("(DUP!)")) {
                    result.append(line);

                    if(!TextUtils.isEmpty(line))
                        result.append("\r\n");
                }
            }

            msg = result.toString().trim();
            bufferedReader.close();
            process.waitFor();
        } catch (IOException | InterruptedException ex) {
            // Status stays -1 if exec itself failed; a later failure keeps the exit code already
            // read.
            msg = ex.toString();
            ex.printStackTrace();
        } finally {
            try {
                if(bufferedReader != null) {
                    bufferedReader.close();
                }

                if(process != null) {
                    process.destroy();
                }
            } catch (Exception ignored) {

            }
        }

        return Pair.create(status, msg);
    }

    public static void pingAndReport(String pingId, String domain) {
        Pair<Integer, String> pair = runPingCommand(buildDefaultPingCommand(domain));
        reportPingResult(pingId, domain, pair.first, pair.second);
    }

    public static void pingUrlHost(String url) {
        try {
            // A malformed URL is only logged, so no ping runs and no event is sent; reported pings
            // from here carry a null ping id.
            pingAndReport(null, new URL(url).getHost());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    public static void pingGoogle(String pingId) {
        pingAndReport(pingId, "google.com");
    }
}
