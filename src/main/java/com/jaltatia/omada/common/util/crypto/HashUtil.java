/*
 * Hashes text or bytes with a MessageDigest, naming the algorithm in each getInstance call, and
 * returns either the raw digest or upper-case hex. hashHex(String) encodes the text as UTF-8, but
 * hashBytes uses the platform default charset, so the two can disagree for non-ASCII text. A
 * NoSuchAlgorithmException is logged and gives null.
 */
package com.jaltatia.omada.common.util.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HashUtil {

    private static final Logger logger = LoggerFactory.getLogger(HashUtil.class);

    public static String hashHex(String text) {
        return hashHex(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String hashHex(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(data);
            byte[] hash = md.digest();

            StringBuffer hexStringBuffer = new StringBuffer("");
            for (int i = 0; i < hash.length; i++) {
                // Java bytes are signed. For example, 0xAB arrives as -85, and adding 256 gives
                // 171, which toHexString prints as "ab".
                int digit = hash[i];
                if (digit < 0) {
                    digit += 256;
                }
                // Pads values below 16 so that each byte gives exactly two characters. For
                // example, 10 becomes "0a" and not "a".
                if (digit < 16) {
                    hexStringBuffer.append("0");
                }
                hexStringBuffer.append(Integer.toHexString(digit));
            }
            // Locale.ROOT keeps the upper-casing the same whatever the default locale is.
            return hexStringBuffer.toString().toUpperCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException e) {
            logger.warn(e.toString(), e);
        }
        return null;
    }

    public static byte[] hashBytes(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(text.getBytes());
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            logger.warn(e.toString(), e);
        }
        return null;
    }
}
