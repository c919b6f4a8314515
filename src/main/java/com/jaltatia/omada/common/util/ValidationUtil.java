/*
 * Static checks that accept a value only from a small fixed set or range, plus parsers for channel
 * numbers and signal strength. The set-membership checks on Integer return false for null. The
 * address matcher picks one of six shared regex patterns by check code and type.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.exception.OmadaException;
import com.jaltatia.omada.common.util.regex.RegexPatterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationUtil {

    private static final Logger logger = LoggerFactory.getLogger(ValidationUtil.class);
    private static final Pattern CHANNEL_NUMBER_PATTERN = Pattern.compile("^\\d+");

    /**
     * Accepts only 1 through 4, and null gives false.
     */
    public static boolean isInRangeOneToFour(Integer target) {
        return  target != null && (target == 1 || target == 2 || target == 3 || target == 4);
    }

    public static boolean isInRangeOneToFourLegacy(Integer target) {
        return target != null && (target == 1 || target == 2 || target == 3 || target == 4);
    }

    public static boolean isInRangeOneToThree(Integer target) {
        return  target != null && (target == 1 || target == 2 || target == 3);
    }

    public static boolean isValidPair(Integer first, Integer second) {
        // True unless first is 4 while second is not 3.
        return (first != 4 && first != 4) || (second == 3);
    }

    public static boolean isValidInterval(Integer interval, Integer type) {
        boolean result = false;
        // Allowed ranges by type: 0 allows 30 to 8640000, 1 allows 1 to 1440, and 2 allows 1 to
        // 24, each also accepting 0. Any other type logs a warning and gives false.
        switch (type) {
            case 0:
                result = interval != null && (interval == 0 || (interval >= 30 && interval <= 8640000));
                break;
            case 1:
                result = interval != null && (interval == 0 || (interval >= 1 && interval <= 1440));
                break;
            case 2:
                result = interval != null && (interval == 0 || (interval >= 1 && interval <= 24));
                break;
            default:
                logger.warn("Interval type {} is incorrect.", type);
        }
        return result;
    }

    public static boolean matchesPattern(int type, int addressCheckCode, String address) {
        boolean isPatternIllegal = false;
        Pattern pattern = null;
        switch (addressCheckCode) {
            case 5:
                // Type 1 selects the TYPE1 pattern and any other type the TYPE2 one; codes other
                // than 5, 13 and 16 return false without matching.
                pattern = (type == 1) ? RegexPatterns.PATTERN_CASE5_TYPE1 : RegexPatterns.PATTERN_CASE5_TYPE2;
                isPatternIllegal = pattern.matcher(address).matches();
                break;
            case 13:
                pattern = (type == 1) ? RegexPatterns.PATTERN_CASE13_TYPE1 : RegexPatterns.PATTERN_CASE13_TYPE2;
                isPatternIllegal = pattern.matcher(address).matches();
                break;
            case 16:
                pattern = (type == 1) ? RegexPatterns.PATTERN_CASE16_TYPE1 : RegexPatterns.PATTERN_CASE16_TYPE2;
                isPatternIllegal = pattern.matcher(address).matches();
                break;
            default:
                break;
        }
        return isPatternIllegal;
    }

    public static boolean isInRangeOneToThreeAlt(Integer target) {
        return target != null && (target == 1 || target == 2 || target == 3);
    }

    public static boolean isInRangeOneToFourStrict(Integer target) {
        return target != null && (target == 1 || target == 2
                || target == 3 || target == 4);
    }

    public static boolean isValidCode(Integer target) {
        return target != null && (target == 5 || target == 13
                || target == 16);
    }

    public static boolean isOneOrTwo(Integer target) {
        return target != null && (target == 1 || target == 2);
    }

    public static int parseChannelNumber(String channelName) throws OmadaException {
        // The pattern is anchored at the start, so "36 (5GHz)" gives 36 while "ch36" throws
        // OmadaException.
        Matcher matcher = CHANNEL_NUMBER_PATTERN.matcher(channelName);
        if (matcher.find()) {
            // Digit runs too long for an int make parseInt throw NumberFormatException.
            return Integer.parseInt(matcher.group());
        } else {
            throw new OmadaException("Cannot find channel number of channel \"" + channelName + "\".");
        }
    }

    /**
     * True for a string that is not null and not only whitespace.
     */
    public static boolean isValid(String value) {
        return !StringUtil.isBlank(value);
    }

    public static boolean isEmail(String email) {
        // Null returns false instead of reaching the matcher.
        return email != null && RegexPatterns.EMAIL.matcher(email).matches();
    }

    // Maps -90..-50 linearly onto 0..100, clamped at both ends
    public static int rssiToPercent(int rssi) {
        if (rssi < -90) {
            return 0;
        }
        if (rssi > -50) {
            return 100;
        }
        // Scales at 2.5 per dB with an offset of 225: -70 gives 50, and -89 gives 2 after
        // truncation toward zero.
        return (int) (225 + 2.5 * rssi);
    }
}
