/*
 * Traffic limit periods with int codes and labels; labelFor turns a stored code that may be null
 * into a label and falls back to "Total".
 */
package com.jaltatia.omada.common.constant.portal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TrafficLimitFrequency {

    TOTAL(0, "Total"),
    DAILY(1, "Daily"),
    WEEKLY(2, "Weekly"),
    MONTHLY(3, "Monthly");
    ;

    private static final Logger log = LoggerFactory.getLogger(TrafficLimitFrequency.class);

    public final int value;
    public final String label;

    TrafficLimitFrequency(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * The null check must come first, because == unboxes value and would throw on null. Null
     * returns "Total" without a warning, while an unknown code such as 5 logs one.
     */
    public static String labelFor(Integer value) {
        if (value == null) {
            return TOTAL.label;
        }
        for (TrafficLimitFrequency frequency : TrafficLimitFrequency.values()) {
            if (frequency.value == value) {
                return frequency.label;
            }
        }
        log.warn("Unexpected traffic limit frequency found : {}", value);
        return TOTAL.label;
    }
}
