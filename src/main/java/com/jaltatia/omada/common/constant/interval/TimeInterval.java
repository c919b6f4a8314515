/*
 * Names four report intervals by the short labels min, hour, day and week, with a lookup from a
 * label back to its constant.
 */
package com.jaltatia.omada.common.constant.interval;

public enum TimeInterval {

    FIVE_MINUTE("min"),
    HOURS("hour"),
    DAILY("day"),
    WEEKLY("week");

    private final String label;

    private TimeInterval(String labelCode) {
        this.label = labelCode;
    }

    /**
     * Uses an exact, case-sensitive match, so "Day" or a null label returns null.
     */
    public static TimeInterval fromLabel(String label) {
        for (TimeInterval interval : TimeInterval.values()) {
            if (interval.getLabel().equals(label)) {
                return interval;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

}
