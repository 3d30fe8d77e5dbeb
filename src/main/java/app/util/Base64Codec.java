/*
 * Converts between bytes and standard Base64 text using the '+' and '/' alphabet and '=' padding,
 * with two lookup tables filled once in the static initializer. encode packs each 3-byte group
 * into four table characters and pads the tail. decode strips whitespace and requires a multiple
 * of four characters. It decodes every full group, then handles the last quartet separately to
 * honour padding and reject nonzero leftover bits. The string helpers wrap these with a charset
 * and turn any exception into an empty string.
 */
package app.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Base64Codec {
    /**
     * Maps ASCII codes to 6-bit values; every code outside the alphabet stays -1, which
     * isBase64Char uses to reject characters such as '=' inside data groups.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        // Filling with -1 first lets the alphabet loops below overwrite only the valid entries.
        for (int i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);

        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);

        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * Compacts the array in place by shifting kept characters left and returns the new logical
     * length; characters past that length are stale, so the caller must ignore them.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;

        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }

        return newSize;
    }

    /**
     * Decodes, reads the bytes as UTF-8, then drops every CR and LF. When decode returns null for
     * invalid input, the String constructor throws and the catch returns "", so callers cannot
     * tell bad input from an empty result.
     */
    public static String decodeToString(String str) {
        try {
            byte[] bt = decode(str);
            return new String(bt, StandardCharsets.UTF_8).replaceAll("[\\n\\r]", "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * An unknown charset name or a null str throws inside the try and yields "".
     */
    public static String encodeString(String str, String charsetName) {
        try {
            return encode(str.getBytes(Charset.forName(charsetName)));
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String encode(byte[] input) {
        if (input == null) {
            return null;
        }

        int inputLength = input.length;
        int bits = inputLength * 8;

        if (bits == 0)
            return "";

        int rest = bits % 24;
        int size = bits / 24;
        // Four characters per started 3-byte group: 5 bytes give 40 bits, size 1 and rest 16, so 8
        // characters ending in one '='.
        int output_length = rest != 0 ? (size + 1) * 4 : size * 4;
        char[] output = new char[output_length];
        int idx_in = 0, idx_out = 0;

        for (int i = 0; i < size; i++) {
            final int b1 = input[idx_in++];
            final int b2 = input[idx_in++];
            final int b3 = input[idx_in++];

            final byte h1 = (byte) (b1 & 3);
            final byte h2 = (byte) (b2 & 15);
            // Java bytes are signed, so >> copies the sign bit into the high bits, and XOR with
            // 0xc0 clears the two that landed in the low byte. For 0xFF, -1 >> 2 is -1, and the
            // XOR leaves low byte 0x3F, the same 63 an unsigned shift gives.
            final byte b1_6bits = (byte) ((b1 & 0x80) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
            final byte b2_4bits = (byte) ((b2 & 0x80) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
            final byte b3_2bits = (byte) ((b3 & 0x80) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xfc);

            output[idx_out++] = ENCODE_TABLE[b1_6bits];
            // The low 2 bits of the first byte become the top of the second sextet, joined to the
            // high 4 bits of the second byte.
            output[idx_out++] = ENCODE_TABLE[(h1 << 4) | b2_4bits];
            output[idx_out++] = ENCODE_TABLE[(h2 << 2) | b3_2bits];
            output[idx_out++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // One leftover byte yields two characters plus "=="; two leftover bytes (rest 16) yield
        // three characters plus one '='. The unused low bits of the last sextet are zero in both
        // cases.
        if (rest == 8) {
            int b0 = input[idx_in];
            final byte h0 = (byte) (b0 & 3);
            final byte b0_6bits = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);

            output[idx_out++] = ENCODE_TABLE[b0_6bits];
            output[idx_out++] = ENCODE_TABLE[h0 << 4];
            output[idx_out++] = '=';
            output[idx_out] = '=';
        } else if (rest == 16) {
            int b0 = input[idx_in++];
            int b1 = input[idx_in];
            final byte h1 = (byte) (b1 & 15);
            final byte h0 = (byte) (b0 & 3);
            final byte b0_6bits = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            final byte b1_4bits = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);

            output[idx_out++] = ENCODE_TABLE[b0_6bits];
            output[idx_out++] = ENCODE_TABLE[b1_4bits | (h0 << 4)];
            output[idx_out++] = ENCODE_TABLE[h1 << 2];
            output[idx_out] = '=';
        }

        return new String(output);
    }

    private static boolean isBase64Char(char c) {
        if (c >= 128) {
            return false;
        }

        return DECODE_TABLE[c] != -1;
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    public static byte[] decode(String str) {
        if (str == null) return null;

        char[] input = str.toCharArray();
        // From here on, only the first len characters of input are meaningful.
        int len = removeWhitespace(input);

        // An input of only whitespace passes this check and gives an empty array below.
        if (len % 4 != 0) {
            return null;
        }

        int size = len / 4;

        if (size == 0) {
            return new byte[0];
        }

        // Sized for full groups; when the last quartet is padded, a trimmed copy is returned
        // instead.
        byte[] output = new byte[size * 3];

        int i = 0, ridx = 0, widx = 0;

        // All groups but the last must hold four alphabet characters, with no padding; anything
        // else gives null.
        for (; i < size - 1; i++) {
            int p = input[ridx++];
            if (!isBase64Char((char) p))
                return null;
            int q = input[ridx++];
            if (!isBase64Char((char) q))
                return null;
            int r = input[ridx++];
            if (!isBase64Char((char) r))
                return null;

            int s = input[ridx++];
            if (!isBase64Char((char) s))
                return null;
            byte p2 = DECODE_TABLE[p];
            byte q2 = DECODE_TABLE[q];
            byte r2 = DECODE_TABLE[r];
            byte s2 = DECODE_TABLE[s];

            // Each quartet holds 24 bits: the first byte is p plus q's top 2 bits, the second is
            // q's low 4 plus r's top 4, and the third is r's low 2 plus s.
            output[widx++] = (byte) ((p2 << 2) | (q2 >> 4));
            output[widx++] = (byte) (((q2 & 0xf) << 4) | ((r2 >> 2) & 0xf));
            output[widx++] = (byte) ((r2 << 6) | s2);
        }

        byte ret[];
        int p = input[ridx++];
        int q = input[ridx++];

        if (!isBase64Char((char) p) || !isBase64Char((char) q)) {
            return null; // No value sequences are 1--2 bytes long
        }

        byte p2 = DECODE_TABLE[p];
        byte q2 = DECODE_TABLE[q];

        // Padding may appear only in the last two positions of the final quartet; r and s decide
        // whether 3, 1 or 2 bytes come out.
        char r = input[ridx];
        char s = input[ridx + 1];
        if (isBase64Char(r) && isBase64Char(s)) {
            byte p3 = DECODE_TABLE[r];
            byte q3 = DECODE_TABLE[s];

            output[widx++] = (byte) ((p2 << 2) | (q2 >> 4));
            output[widx++] = (byte) (((q2 & 0xf) << 4) | ((p3 >> 2) & 0xf));
            output[widx++] = (byte) (q3 | (p3 << 6));
            return output;
        } else {
            if (isPadding(r) && isPadding(s)) {
                if ((q2 & 0xf) != 0) { // last 4 bits should be zero
                    return null;
                }

                // With "==", only one byte is produced. For example, "QQ==" gives p2 16 and q2 16,
                // and (16 << 2) | (16 >> 4) is 65. Here widx equals i * 3, just past the copied
                // full groups.
                ret = new byte[i * 3 + 1];
                System.arraycopy(output, 0, ret, 0, i * 3);
                ret[widx] = (byte) ((p2 << 2) | (q2 >> 4));
                return ret;
            } else if (!isPadding(r) && isPadding(s)) {
                byte p3 = DECODE_TABLE[r];
                if ((p3 & 0x3) != 0) { // last 2 bits should be zero
                    return null;
                }

                // One '=' yields two bytes built from the 18 bits of p, q and r.
                ret = new byte[i * 3 + 2];

                System.arraycopy(output, 0, ret, 0, i * 3);
                ret[widx++] = (byte) ((p2 << 2) | (q2 >> 4));
                ret[widx] = (byte) (((q2 & 0xf) << 4) | ((p3 >> 2) & 0xf));

                return ret;
            } else {
                return null; // invalid padding
            }
        }
    }

    public static String encodeUtf8(final String text) {
        return encodeString(text, "UTF-8");
    }
}
