/*
 * Maps a schedule's day mode number to the rule type a device expects by scanning the constants;
 * fromDayMode is only another name for toRuleType.
 */
package com.jaltatia.omada.common.constant;

/**
 * Rule type of a time range sent to a device, from the day mode of a schedule: 0 every day,
 * 1 weekdays, 2 weekends, 3 chosen days.
 */
public enum TimeRangeModeType {
    EVERY_DAY(ScheduleDayMode.EVERY_DAY, 0),
    WEEKDAYS(ScheduleDayMode.WEEKDAYS, 1),
    WEEKENDS(ScheduleDayMode.WEEKENDS, 2),
    BY_DAY(ScheduleDayMode.BY_DAY, 3);

    private final ScheduleDayMode dayMode;

    private final int ruleType;

    TimeRangeModeType(ScheduleDayMode dayMode, int ruleType) {
        this.dayMode = dayMode;
        this.ruleType = ruleType;
    }

    public int getRuleType() {
        return ruleType;
    }

    /**
     * The rule type for a day mode; an unknown or null day mode gives the chosen-days type.
     */
    public static Integer toRuleType(Integer dayMode) {
        if (dayMode != null) {
            for (TimeRangeModeType type : values()) {
                // dayMode is unboxed after the null check. Example: day mode 2 matches WEEKENDS,
                // whose ScheduleDayMode value comes from ScheduleDayType.WEEKEND.code, and the
                // method returns 2.
                if (type.dayMode.value == dayMode) {
                    return type.ruleType;
                }
            }
        }
        // A null mode and an unmatched number such as 7 both end here with 3, so a caller cannot
        // tell them apart from a real chosen-days mode.
        return BY_DAY.ruleType;
    }

    public static Integer fromDayMode(Integer dayMode) {
        return toRuleType(dayMode);
    }
}
