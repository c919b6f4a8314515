/*
 * Pairs each schedule day type with a numeric code and a display label; labelOfCode turns a stored
 * code back into its label by scanning values(). For example, labelOfCode(2) finds WEEKEND and
 * returns "Weekend", while labelOfCode(3) returns "Select Days".
 */
package com.jaltatia.omada.common.constant;

import java.util.Objects;

/**
 * Enum representing schedule types with string labels.
 */
public enum ScheduleDayType {
    /**
     * Everyday schedule - applies to all days of the week.
     */
    EVERYDAY(0, "Everyday"),

    /**
     * Weekday schedule - applies to weekdays (Monday to Friday).
     */
    WEEKDAY(1, "Weekday"),

    /**
     * Weekend schedule - applies to weekend days (Saturday and Sunday).
     */
    WEEKEND(2, "Weekend"),

    /**
     * Customized schedule - allows user to select specific days.
     */
    CUSTOMIZED(3, "Select Days");

    /**
     * Codes 0..3 follow declaration order. The code, not ordinal(), is what labelOfCode matches.
     */
    public final int code;
    /**
     * The text labelOfCode returns for this code; the enum uses it nowhere else.
     */
    public final String label;

    ScheduleDayType(int code, String label) {
        this.code = code;
        // The label is display text and can differ from the constant name (CUSTOMIZED is "Select
        // Days"), so it cannot be passed to valueOf.
        this.label = label;
    }

    /**
     * Gets the label for a given schedule type code.
     *
     * @param code the schedule type code
     * @return the label for the code, or null if not found
     */
    public static String labelOfCode(int code) {
        // values() returns a new array on every call, so each lookup makes a small copy and at
        // most four comparisons.
        for (ScheduleDayType each : ScheduleDayType.values()) {
            // Both sides are boxed and compared by value, which gives the same result as ==.
            if (Objects.equals(each.code, code)) {
                return each.label;
            }
        }
        // Any code outside 0..3 returns null, so callers must handle a missing label.
        return null;
    }
}
