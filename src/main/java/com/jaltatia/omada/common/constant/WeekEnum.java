package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Enum representing days of the week with corresponding numeric values.
 */
@KeepClass
public enum WeekEnum {
    /** Sunday */
    SUN(0),
    /** Monday */
    MON(1),
    /** Tuesday */
    TUE(2),
    /** Wednesday */
    WED(3),
    /** Thursday */
    THU(4),
    /** Friday */
    FRI(5),
    /** Saturday */
    SAT(6);

    /**
     * Day numbers run SUN=0 through SAT=6, in declaration order.
     */
    private Integer value;

    public Integer getValue() {
        return value;
    }

    WeekEnum(Integer value) {
        this.value = value;
    }

    /**
     * Gets the list of weekdays (Monday through Friday).
     *
     * @return list containing MON, TUE, WED, THU, FRI
     */
    public static ArrayList<WeekEnum> getWeekday() {
        // Each call builds a new mutable list, so a caller can change it without affecting other
        // callers.
        return new ArrayList<>(Arrays.asList(MON, TUE, WED, THU, FRI));
    }

    /**
     * Gets the list of weekend days (Sunday and Saturday).
     *
     * @return list containing SUN, SAT
     */
    public static ArrayList<WeekEnum> getWeekend() {
        return new ArrayList<>(Arrays.asList(SUN, SAT));
    }

    /**
     * Gets the list of all days of the week.
     *
     * @return list containing all 7 days from SUN to SAT
     */
    public static ArrayList<WeekEnum> getEveryDay() {
        // Listed in ascending value order, SUN (0) first and SAT (6) last.
        return new ArrayList<>(Arrays.asList(SUN, MON, TUE, WED, THU, FRI, SAT));
    }

    /**
     * Gets the integer value representing the day type.
     * Converts SUN to 7, other days keep their natural values (1-6),
     * and null returns -1.
     *
     * @param dayOfWeek the WeekEnum value, may be null
     * @return the converted integer value: SUN=7, MON=1, TUE=2, etc., null=-1
     */
    public static int getDayTypeValue(WeekEnum dayOfWeek) {
        if (dayOfWeek == null) {
            // -1 is never a day value, so callers can test for it to detect a missing day.
            return -1;
        }
        // Sunday maps to 7 instead of its own value.
        if (SUN == dayOfWeek) {
            // This gives Monday-first numbering 1..7, the same numbering as
            // java.time.DayOfWeek.getValue(); every other day keeps its own value.
            return 7;
        }
        return dayOfWeek.getValue();
    }
}
