package com.jaltatia.omada.common.constant;

/**
 * Day mode of a schedule, with the codes of ScheduleType2.
 */
public enum ScheduleDayMode {
    EVERY_DAY(ScheduleType2.EVERYDAY.code),
    WEEKDAYS(ScheduleType2.WEEKDAY.code),
    WEEKENDS(ScheduleType2.WEEKEND.code),
    BY_DAY(ScheduleType2.CUSTOMIZED.code);

    public final int value;

    ScheduleDayMode(int value) {
        this.value = value;
    }
}
