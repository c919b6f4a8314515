/*
 * Each value is copied from ScheduleDayType.code when the enum loads, so every mode number equals
 * the code of the day type in the same position, 0 to 3.
 */
package com.jaltatia.omada.common.constant;

/**
 * Day mode of a schedule, with the codes of ScheduleDayType.
 */
public enum ScheduleDayMode {
    EVERY_DAY(ScheduleDayType.EVERYDAY.code),
    WEEKDAYS(ScheduleDayType.WEEKDAY.code),
    WEEKENDS(ScheduleDayType.WEEKEND.code),
    BY_DAY(ScheduleDayType.CUSTOMIZED.code);

    public final int value;

    ScheduleDayMode(int value) {
        this.value = value;
    }
}
