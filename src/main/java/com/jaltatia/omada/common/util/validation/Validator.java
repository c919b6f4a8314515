/*
 * Static boolean checks for user input: inclusive length, value and byte-length ranges, an
 * inequality test, and matches against the patterns held in RegexPatterns. The pattern checks use
 * Matcher.matches, so the whole string must fit the pattern, not just a part of it.
 */
package com.jaltatia.omada.common.util.validation;

import com.jaltatia.omada.common.util.StringUtils;

import java.nio.charset.Charset;
import java.util.regex.Matcher;

public class Validator {
    public static boolean isLengthBetween(final String str, final int min, final int max) {
        // Bounds are inclusive: with min 1 and max 3, 'abc' passes and 'abcd' fails; null always
        // fails.
        if (str == null || str.length() < min || str.length() > max) {
            return false;
        }
        return true;
    }

    public static boolean matchesAmPattern(final String str) {
        if (null == str) {
            return false;
        }
        final Matcher matcher = RegexPatterns.AM_PATTERN.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean matchesAnPattern(final String str) {
        // Input is screened with StringUtils.isEmpty here, while the Am, Ao, Ar and As checks only
        // reject null and pass an empty string on to their pattern.
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        final Matcher matcher = RegexPatterns.AN_PATTERN.matcher(str);
        return matcher.matches();
    }

    public static boolean isInRange(final int value, final int min, final int max) {
        // Inclusive on both ends: 5 is in the range 1..5 and 6 is not.
        if (value < min || value > max) {
            return false;
        }
        return true;
    }

    public static boolean matchesAoPattern(final String str) {
        if (null == str) {
            return false;
        }
        final Matcher matcher = RegexPatterns.AO_PATTERN.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean matchesArPattern(final String str) {
        if (null == str) {
            return false;
        }
        final Matcher matcher = RegexPatterns.AR_PATTERN.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean isByteLengthInRange(final String str, final int min, final int max, final String charsetName) {
        // An inverted range can match nothing, so it is rejected before the string is encoded.
        if (min > max) {
            return false;
        }
        if (str != null) {
            // Length is counted in bytes of the named charset, not in chars: 'é' is one char but
            // two UTF-8 bytes. Charset.forName throws for an unknown or illegal charset name.
            final byte[] utf8Bytes = str.getBytes(Charset.forName(charsetName));
            final boolean result = (utf8Bytes.length >= min) && (utf8Bytes.length <= max);
            return result;
        }
        return false;
    }

    public static boolean isWithin32Bytes(final String str) {
        // With a minimum of 1, an empty string fails, as does anything over 32 UTF-8 bytes.
        return isByteLengthInRange(str, 1, 32, "UTF-8");
    }

    public static boolean isNotEqual(final Object obj1, final Object obj2) {
        // A null first argument always yields false, even when the second is non-null; otherwise
        // the first argument's own equals decides.
        return null != obj1 && !obj1.equals(obj2);
    }

    public static boolean matchesAqPattern(final String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        final Matcher matcher = RegexPatterns.AQ_PATTERN.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean matchesAsPattern(final String str) {
        if (null == str) {
            return false;
        }
        final Matcher matcher = RegexPatterns.AS_PATTERN.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }
}
