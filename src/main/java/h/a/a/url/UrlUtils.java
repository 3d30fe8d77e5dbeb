/*
 * Static helpers that read an InputStream into a string and convert between a Map and a URL query
 * string. buildQuery URL-encodes each key and value, but parseQuery splits without decoding. As a
 * result, the pair does not round-trip encoded text: "a b" comes back as "a+b".
 */
package h.a.a.url;

import android.text.TextUtils;

import app.util.ChainedStringBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地址拼接工具类
 */
public class UrlUtils {

    /**
     * 将 Stream 转化成可读字符串
     */
    public static String readStream(InputStream in) {
        if (in != null) {
            InputStreamReader reader = null;
            try {
                // Uses the platform default charset.
                reader = new InputStreamReader(in);
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line terminators, so "a\nb" is returned as "ab".
                    builder.append(line);
                }
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                if (reader != null) {
                    try {
                        // Closing the reader also closes the wrapped stream.
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached for null input or after an IOException.
        return null;
    }

    private static String encodeSafe(String str, String encode) {
        try {
            return URLEncoder.encode(str, encode);
        } catch (UnsupportedEncodingException ex) {
            // If the charset name is unsupported, falls back to the single-argument encode, which
            // uses the platform default charset.
            return URLEncoder.encode(str);
        }
    }

    /**
     * 将 Map 类型的数据拼接成 Query 形式
     *
     * @param params 参数
     * @return 格式为 param1=value1&param2=value2&... 的字符串
     */
    public static String buildQuery(Map<String, String> params, String encode) {

        if (null == params) {
            return null;
        }
        ChainedStringBuilder query = new ChainedStringBuilder();
        // Pairs follow the map's iteration order, and a null value becomes an empty one: {a=null,
        // b="x y"} gives "a=&b=x+y".
        for (String key : params.keySet()) {
            String name = encodeSafe(key, encode);
            String value = params.get(key) == null ? "" : encodeSafe(params.get(key), encode);
            // Places & only between pairs; an empty map yields "".
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(name).append("=").append(value);
        }
        return query.toString();
    }

    /**
     * 将 Query 形式的数据拼接成 Map 类型
     *
     * @param query 格式为 param1=value1&param2=value2&... 的字符串
     * @return 参数 Map
     */
    public static Map<String, String> parseQuery(String query) {
        // Keeps insertion order; a null or empty query gives an empty map.
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(query)) {
            String[] paramsArgs = query.split("&");
            for (String param : paramsArgs) {
                // "k=a=b" keeps only "a", while "k" and "k=" both map to "". A repeated key keeps
                // its last value.
                String[] p = param.split("=");
                params.put(p[0], p.length > 1 ? p[1] : "");
            }
        }
        return params;
    }
}
