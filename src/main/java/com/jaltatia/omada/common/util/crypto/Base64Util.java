/*
 * Static wrappers over java.util.Base64 for the standard, URL-safe and MIME alphabets.
 * encodeMimeNoTrailing and encodeMimeWithNewline wrap lines at 76 characters using the platform
 * line separator. encodeMimeDefault uses the JDK's own MIME settings. decodeIgnoringLineBreaks
 * removes CR and LF first, so wrapped output can pass the strict standard decoder.
 */
package com.jaltatia.omada.common.util.crypto;

import java.util.Base64;

public class Base64Util {

    private static final int lineLength = 76;

    /**
     * Matches a single CR or LF. replaceAll removes every match.
     */
    private static final String newlinePattern = "[\n\r]";

    public static byte[] decodeIgnoringLineBreaks(String string) {
        return Base64.getDecoder().decode(string.replaceAll(newlinePattern, ""));
    }

    public static String encodeMimeNoTrailing(byte[] bytes) {
        return Base64.getMimeEncoder(lineLength, System.lineSeparator().getBytes()).encodeToString(bytes);
    }

    /**
     * Adds one extra separator after the last line. For the bytes "ABC" on a system that uses "\n"
     * this gives "QUJD\n".
     */
    public static String encodeMimeWithNewline(byte[] bytes) {
        return Base64.getMimeEncoder(lineLength, System.lineSeparator().getBytes()).encodeToString(bytes) + System.lineSeparator();
    }

    public static String encodeStandard(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decodeStandard(String string) {
        return Base64.getDecoder().decode(string);
    }

    public static String encodeUrl(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    public static byte[] decodeUrl(String string) {
        return Base64.getUrlDecoder().decode(string);
    }

    public static String encodeMimeCustom(byte[] bytes, int lineSize, byte[] separatorBytes) {
        return Base64.getMimeEncoder(lineSize, separatorBytes).encodeToString(bytes);
    }

    public static String encodeMimeDefault(byte[] bytes) {
        return Base64.getMimeEncoder().encodeToString(bytes);
    }

    public static byte[] decodeMime(String string) {
        return Base64.getMimeDecoder().decode(string);
    }
}
