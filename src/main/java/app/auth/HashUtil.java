/*
 * Computes the lowercase hex MD5 of a string's UTF-8 bytes; the 16 digest bytes give 32
 * characters.
 */
package app.auth;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String md5Hex(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask keeps only the nibble despite sign extension. For example, byte 0xAB
                // (-85) gives (b >> 4) & 15 = 10 and b & 15 = 11, which is "ab".
                sb.append(HEX_CHARS[(b >> 4) & 15]);
                sb.append(HEX_CHARS[b & 15]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
