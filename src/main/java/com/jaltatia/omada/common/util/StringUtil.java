/*
 * Gathers null-tolerant text helpers that other utilities build on, such as the isEmpty checks in
 * FileUtil and Ipv6Utils. Escaping matches a class of metacharacters and puts a backslash before
 * each match, while sanitize replaces HTML markup characters one at a time. Random strings draw
 * each character independently from one shared SecureRandom; no other state is kept.
 */
package com.jaltatia.omada.common.util;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class StringUtil {

    /**
     * Shared by randomString and generatePassword; each generated character costs one nextInt
     * draw.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String ALPHANUMERIC = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static final String PASSWORD_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final int RANDOM_STRING_LENGTH = 32;

    private static final int PASSWORD_LENGTH = 16;

    /**
     * Regex metacharacters other than the backslash, for keys whose backslashes the caller has
     * already doubled.
     */
    private static final Pattern LIKE_SPECIAL = Pattern.compile("([.*+?^$()\\[\\]{}|])");

    /**
     * Includes the backslash, unlike LIKE_SPECIAL, so it suits raw text.
     */
    private static final Pattern REGEX_SPECIAL = Pattern.compile("([\\\\.*+?^$()\\[\\]{}|])");

    private StringUtil() {
    }

    /**
     * True for null and for the empty string; a string of blanks is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    /**
     * True for null, the empty string and a string of whitespace only.
     */
    public static boolean isBlank(String str) {
        // trim drops every character up to U+0020, so tabs and newlines count as blank too.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Null-safe comparison: two nulls are equal.
     */
    public static boolean isEqual(String str1, String str2) {
        return Objects.equals(str1, str2);
    }

    public static boolean equals(String str1, String str2) {
        return isEqual(str1, str2);
    }

    /**
     * Whether str matches the regex; false when either is null.
     */
    public static boolean matches(String str, String regex) {
        return str != null && regex != null && str.matches(regex);
    }

    /**
     * Splits on the separator; empty items are dropped and null gives null.
     */
    public static String[] split(String str, char separator) {
        // For example "a,,b" split on ',' gives ["a", "b"], not three items.
        return StringUtils.split(str, separator);
    }

    /**
     * Lower case with Locale.ROOT; null stays null.
     */
    public static String normalize(String str) {
        // Locale.ROOT keeps case mapping independent of the default locale, so "I" becomes "i"
        // everywhere.
        return str == null ? null : str.toLowerCase(Locale.ROOT);
    }

    /**
     * Escapes every regex metacharacter, so the text is matched literally.
     */
    public static String escapeRegex(String str) {
        if (str == null) {
            return null;
        }
        // In the replacement, "\\$1" is a literal backslash followed by the match, so a.b becomes
        // a\.b and c:\x becomes c:\\x.
        return REGEX_SPECIAL.matcher(str).replaceAll("\\\\$1");
    }

    /**
     * Escapes the regex metacharacters of a search key but not the backslash, which callers
     * have already doubled.
     */
    public static String escapeLike(String str) {
        if (str == null) {
            return null;
        }
        // With the backslash left out, a\\b.c keeps its doubled backslash and only the dot gains
        // one, giving a\\b\.c.
        return LIKE_SPECIAL.matcher(str).replaceAll("\\\\$1");
    }

    public static String convertKeyword(String str) {
        return escapeLike(str);
    }

    /**
     * Escapes the characters that are markup in HTML, so stored free text cannot carry tags.
     */
    public static String sanitize(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        // Each character is handled once, so the '&' of an entity just written is never escaped
        // again; "<a&b>" gives "&lt;a&amp;b&gt;".
        for (char c : str.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * An uptime string such as "1 days 8:49:58" in seconds; 0 when it cannot be read.
     */
    public static long toLong(String upTime) {
        // toLong and toSeconds both pass the text to TimeUtil.parseUpTime, so they give the same
        // result for the same input.
        return TimeUtil.parseUpTime(upTime);
    }

    /**
     * An active time string such as "1 days 8:49:58" in seconds; 0 when it cannot be read.
     */
    public static long toSeconds(String activeTime) {
        return TimeUtil.parseUpTime(activeTime);
    }

    /**
     * The items written one after another with no separator, e.g. [0, 1, 1] gives "011".
     */
    public static String listToString(List<?> list) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            // append writes a null item as "null".
            sb.append(o);
        }
        return sb.toString();
    }

    public static String encodeBytes(byte[] bytes) {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decodeBytes(String str) {
        // An invalid Base64 string makes the decoder throw IllegalArgumentException, which is not
        // caught here.
        return str == null ? null : Base64.getDecoder().decode(str);
    }

    /**
     * A random UUID as 32 lower-case hex digits without hyphens.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String randomString() {
        return randomChars(ALPHANUMERIC, RANDOM_STRING_LENGTH);
    }

    public static String generatePassword() {
        return randomChars(PASSWORD_CHARS, PASSWORD_LENGTH);
    }

    private static String randomChars(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(chars.length()) picks each index with equal chance; with 62 password
            // characters and 16 draws that is about 95 bits.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
