/*
 * Each constant holds a day count that getValue returns, and fromValue maps a stored number back
 * to its constant by a linear scan.
 */
package com.jaltatia.omada.common.constant;

/**
 * The days of history data an auto backup keeps: -1 the settings only, 0 all of it (no limit).
 * AutoBackupServiceImpl names the files after them (SettingsOnly, NoLimit, 7days ...).
 */
public enum RetentionType {
    SETTINGS_ONLY(-1),
    NO_LIMIT(0),
    DAYS_7(7),
    DAYS_30(30),
    DAYS_60(60),
    DAYS_90(90),
    DAYS_180(180),
    DAYS_365(365);

    public static final RetentionType DEFAULT = DAYS_7;

    private final int value;

    RetentionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type with this value; null and unknown values give null.
     */
    public static RetentionType fromValue(Integer value) {
        if (value == null) {
            return null;
        }
        for (RetentionType type : values()) {
            // value is unboxed here, after the null check above. A number such as 14 matches no
            // constant and falls through to null, not to DEFAULT.
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
