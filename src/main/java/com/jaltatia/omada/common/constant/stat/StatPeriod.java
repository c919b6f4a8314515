/*
 * Statistics periods keyed by short labels such as "hour" and "day"; fromLabel maps a label back
 * to its period.
 */
package com.jaltatia.omada.common.constant.stat;

public enum StatPeriod {
    FIVE_MINUTE("min"),
    HOURS("hour"),
    DAILY("day"),
    WEEKLY("week"),
    LONG_TERM("long");

    private final String label;

    StatPeriod(String label) {
        this.label = label;
    }

    /**
     * Needs an exact, case-sensitive match, so "Hour" or null returns null.
     */
    public static StatPeriod fromLabel(String label) {
        for (StatPeriod period : StatPeriod.values()) {
            if (period.label.equals(label)) {
                return period;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

}
