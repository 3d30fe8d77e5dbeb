/*
 * Builds a request signature: non-empty parameters sorted by key are joined as key=value pairs,
 * the secret key is appended, and the MD5 hash of that string is uppercased and returned together
 * with the string.
 */
package app.util;

import android.util.Pair;

import java.util.Map;
import java.util.TreeMap;

import sdk.log.SdkLogger;

public class SignUtils {

    public static Pair<String, String> sign(Map<String, String> params, String secretKey) {
        // Copying into a TreeMap sorts keys in natural String order, where uppercase sorts before
        // lowercase, and leaves the caller's map unchanged.
        params = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            //value为空或者key为sign的字段跳过
            if ("sign".equalsIgnoreCase(entry.getKey()) || value == null || value.length() <= 0) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(value).append("&");
        }
        sb.append("secretKey").append("=").append(secretKey);

        String signString = sb.toString();
        // Returns the uppercased hash first and the exact string that was hashed second.
        String sign = HashUtil.md5(signString).toUpperCase();
        SdkLogger.info("SignUtils", "sign:" + sign);
        return new Pair<>(sign, signString);
    }
}
