/*
 * Computes message digests and their text forms: MessageDigest over defaultAlgorithm or over "SHA"
 * (the JCE name for SHA-1), upper-case hex through toHex, and MIME-style Base64 through
 * Base64Util. decodeBase64 reads what encodeBase64 writes because it strips the CR and LF that the
 * encoder adds. The digest methods pass NoSuchAlgorithmException on to the caller.
 */
package com.jaltatia.omada.common.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class ShaUtil {

    private ShaUtil() {
    }

    public static final String defaultAlgorithm = "";

    public static final String sha1Algorithm = "SHA";

    public static byte[] decodeBase64(String string) {
        return Base64Util.decodeIgnoringLineBreaks(string);
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64Util.encodeMimeWithNewline(bytes);
    }

    public static byte[] digestDefault(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(defaultAlgorithm);
        md.update(input);
        return md.digest();
    }

    public static byte[] sha1Digest(byte[] input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(sha1Algorithm);
        md.update(input);
        return md.digest();
    }

    /**
     * Returns null, not "", for a null or empty array. "& 0xFF" turns the signed byte -85 into
     * 171, which prints as "ab". Single digits are padded, so 5 becomes "05".
     */
    public static String toHex(byte[] hash) {
        StringBuilder result = new StringBuilder("");
        if (hash != null && hash.length > 0) {
            for (int i = 0; i < hash.length; ++i) {
                String hex = Integer.toHexString(hash[i] & 0xFF);
                if (hex.length() < 2)
                    result.append(0);
                result.append(hex);
            }
            return result.toString().toUpperCase(Locale.ROOT);
        }
        return null;
    }
}
