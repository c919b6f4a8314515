/*
 * Preset session lengths with int codes from 0 to 7, where CUSTOM is 0. fromValue maps a code to
 * its preset, and isUnlimited reports the seven-day preset.
 */
package com.jaltatia.omada.common.constant.portal;

public enum SessionDuration {
    
    CUSTOM(0),
    THIRTY_MINUTES(1),
    ONE_HOUR(2),
    TWO_HOURS(3),
    FOUR_HOURS(4),
    EIGHT_HOURS(5),
    ONE_DAY(6),
    SEVEN_DAYS(7);
    public final int value;

    /**
     * Value of CUSTOM, for callers comparing the stored int.
     */
    public static final int CUSTOM_TIMEOUT = CUSTOM.value;

    SessionDuration(int value) {
        this.value = value;
    }

    /**
     * Codes below 0 or above 7 return null.
     */
    public static SessionDuration fromValue(int value) {
        for (SessionDuration duration : SessionDuration.values()) {
            if (duration.value == value) {
                return duration;
            }
        }
        return null;
    }


    public boolean isSevenDays(){
        return this == SEVEN_DAYS;
    }

    /**
     * Delegates to isSevenDays, so only SEVEN_DAYS counts as unlimited.
     */
    public boolean isUnlimited(){
        return isSevenDays();
    }
}
