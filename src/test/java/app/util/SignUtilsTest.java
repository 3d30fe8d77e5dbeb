/*
 * Checks SignUtils.sign on a map that holds an empty value and an old sign entry. The string it
 * builds keeps only non-empty params other than sign, sorted by key, and appends secretKey. The
 * signature is the uppercase MD5 of that string, 32 characters long.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignUtilsTest {

    @Test
    public void signsSortedNonEmptyParamsWithSecretKeyAndSkipsSign() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", "100");
        params.put("appID", "7");
        params.put("empty", "");
        params.put("sign", "old");

        Pair<String, String> signed = SignUtils.sign(params, "key");

        assertEquals("appID=7&timestamp=100&secretKey=key", signed.second);
        assertEquals(HashUtil.md5(signed.second).toUpperCase(), signed.first);
        assertEquals(32, signed.first.length());
    }
}
