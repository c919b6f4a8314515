/*
 * Negative values keep NONE and DISABLED clear of the non-negative codes taken from
 * RecurrenceType. getValue returns a boxed Integer, so compare it with equals.
 */
package com.jaltatia.omada.common.constant;

/**
 * How often a schedule repeats; the codes 0 to 4 are those of RecurrenceType. NONE and DISABLED
 * carry no frequency.
 */
public enum TimingTypeEnum {
    NONE(-1),
    DISABLED(-2),
    HOURLY(RecurrenceType.Hourly.getCode()),
    DAILY(RecurrenceType.Daily.getCode()),
    WEEKLY(RecurrenceType.Weekly.getCode()),
    MONTHLY(RecurrenceType.Monthly.getCode()),
    YEARLY(RecurrenceType.Yearly.getCode());

    private final Integer value;

    TimingTypeEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
