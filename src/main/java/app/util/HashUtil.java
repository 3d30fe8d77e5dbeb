/*
 * Computes MD5 digests of UTF-8 text as lowercase hex; null or empty input and any digest failure
 * give null instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {
    public static String md5(String text) {
        return digest(text, "MD5");
    }

    private static String digest(String text, String algorithm) {
        if(TextUtils.isEmpty(text))
            return null;

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(text.getBytes(StandardCharsets.UTF_8));

            return toHexString(digest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        // OR with 0x100 forces three hex digits, so substring(1, 3) keeps a leading zero: byte
        // 0x0A becomes "10a", then "0a".
        for (byte b : bytes)
            hexString.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));

        return hexString.toString();
    }
}
