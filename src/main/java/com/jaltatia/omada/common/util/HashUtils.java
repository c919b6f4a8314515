/*
 * Computes message digests and HMACs of text encoded as UTF-8, returning them as hex, Base64 or
 * raw bytes. The SHA-256 and SHA-512 helpers only fix the algorithm name and pass it to digestHex
 * or digestBytes, which differ just in the final encoding. Each HMAC method builds a Mac from the
 * key's UTF-8 bytes, feeds the source text once and encodes the result.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.exception.CryptoException;
import com.jaltatia.omada.common.util.crypto.ShaUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    /**
     * Hash with any hash algorithm.
     */
    public static String digestHex(String input, String algorithm) {
        // Stays null unless hashing succeeds, so null input, empty input and an unknown algorithm
        // name all give null.
        String result = null;

        if (input != null && input.length() > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(input.getBytes(StandardCharsets.UTF_8));
                byte[] hash = digest.digest();
                StringBuilder hexStr = new StringBuilder();

                for (byte b : hash) {
                    // Masking with 0xFF turns the signed byte into 0..255, so a negative byte such
                    // as -1 becomes 255 and then "ff" rather than sign-extended text.
                    String hex = Integer.toHexString(b & 0xFF);
                    // toHexString drops leading zeros, so byte 10 gives "a" and is padded to "0a";
                    // every byte takes two characters, e.g. 64 for SHA-256.
                    if (hex.length() == 1) {
                        hexStr.append('0');
                    }
                    hexStr.append(hex);
                }
                result = hexStr.toString();
            } catch (NoSuchAlgorithmException e) {
                // The exception is only printed, so the caller gets null, the same as for empty
                // input.
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Hash with any hash algorithm and return as byte array.
     */
    public static byte[] digestBytes(String input, String algorithm) {
        byte[] result = null;

        if (input != null && input.length() > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(input.getBytes(StandardCharsets.UTF_8));
                result = digest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Hash with SHA-256 and return as byte array.
     */
    public static byte[] sha256Bytes(String input) {
        return digestBytes(input, "SHA-256");
    }



    /**
     * Hash with HMAC SHA256
     */
    public static String hmacSha256Hex(String src, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");

            // The key's UTF-8 bytes are used as the HMAC key as they are, with no further
            // derivation.
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(secret_key);

            mac.update(src.getBytes(StandardCharsets.UTF_8));
            byte[] resultBytes = mac.doFinal();

            return ShaUtil.toHex(resultBytes);
        } catch (Exception e) {
            // Any failure, including a null src or key, is rethrown as a CryptoException built
            // from the cause of the caught exception, not the exception itself.
            throw new CryptoException(e.getCause());
        }
    }

    /**
     * Hash with HMAC SHA1
     */
    public static String hmacSha1Base64(String src, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");

            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
            mac.init(secret_key);

            mac.update(src.getBytes(StandardCharsets.UTF_8));
            byte[] resultBytes = mac.doFinal();

            // Standard Base64 with padding; the 20-byte HMAC-SHA1 result becomes 28 characters.
            return Base64.getEncoder().encodeToString(resultBytes);
        } catch (Exception e) {
            throw new CryptoException(e.getCause());
        }
    }

    /**
     * Hash with SHA-256 and return as hex string.
     */
    public static String sha256Hex(String input) {
        return digestHex(input, "SHA-256");
    }

    /**
     * Hash with SHA-512 and return as hex string.
     */
    public static String sha512Hex(String input) {
        return digestHex(input, "SHA-512");
    }

    /**
     * Hash with SHA-512 and return as byte array.
     */
    public static byte[] sha512Bytes(String input) {
        return digestBytes(input, "SHA-512");
    }

}
