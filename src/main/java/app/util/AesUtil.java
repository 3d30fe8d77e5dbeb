/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using either the built-in key and
 * IV or caller-supplied ones. Any cipher error is printed and turns into a null result instead of
 * an exception.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final Charset charset = StandardCharsets.UTF_8;


    public static String decrypt(String data) {
        // Uses the key and IV returned by getKey and getIv.
        return decryptWithKeyIv(getKey(), getIv(), data);
    }

    public static String decryptWithKeyIv(byte[] key, byte[] iv, String data) {
        // The input text is Base64-decoded with DEFAULT flags before decryption; a null from
        // aesCrypt is passed on as null, not as an empty string.
        byte[] result = aesCrypt(key, iv, Base64.decode(data.getBytes(charset), Base64.DEFAULT), Cipher.DECRYPT_MODE);
        return result == null ? null : new String(result, charset);
    }


    private static byte[] aesCrypt(byte[] key, byte[] iv, byte[] data, int mode) {
        byte[] ret = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            // A new Cipher is obtained and initialised on every call, so no cipher state is shared
            // between calls.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec parameterSpec = new IvParameterSpec(iv);
            cipher.init(mode, skeySpec, parameterSpec);
            ret = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @return 解密key
     */
    private static byte[] getKey() {
        // Decoded from a Base64 literal on every call, giving a new array each time.
        return Base64.decode("U09GSVNIMTIzNDU2Nzg5MFNPRklTSDEyMzQ1Njc4OTA=".getBytes(charset), Base64.DEFAULT);
    }

    /**
     * @return 解密iv
     */
    private static byte[] getIv() {
        return Base64.decode("U09GSVNIMTIzNDU2Nzg5MA==".getBytes(charset), Base64.DEFAULT);
    }

}
