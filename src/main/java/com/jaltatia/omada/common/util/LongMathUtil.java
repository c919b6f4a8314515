/*
 * Each method maps null to zero before plain long or int arithmetic, so no result is null except
 * from toLong.
 */
package com.jaltatia.omada.common.util;

/**
 * Null-tolerant arithmetic on boxed counters; a null operand counts as zero.
 */
public class LongMathUtil {

    private LongMathUtil() {
    }

    public static Long orZero(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * The value, or 0 when it is null or negative.
     */
    public static Long nonNegative(Long value) {
        return value == null || value < 0 ? 0L : value;
    }

    /**
     * The number as a Long; null stays null.
     */
    public static Long toLong(Number value) {
        return value == null ? null : value.longValue();
    }

    public static Long add(Long a, Long b) {
        return orZero(a) + orZero(b);
    }

    public static Long sum(Long a, Long b) {
        return add(a, b);
    }

    public static Integer sum(Integer a, Integer b) {
        // Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative number.
        return (a == null ? 0 : a) + (b == null ? 0 : b);
    }

    public static Long max(Long a, Long b) {
        // A null counts as 0 before comparing, so max(null, -5L) gives 0, not -5.
        return Math.max(orZero(a), orZero(b));
    }

    public static Integer max(Integer a, Integer b) {
        return Math.max(a == null ? 0 : a, b == null ? 0 : b);
    }
}
