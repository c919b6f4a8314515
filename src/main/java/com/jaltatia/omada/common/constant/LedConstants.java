/*
 * Three LED modes with the codes 0, 1 and 2. FOLLOW_SITE, SITE_SETTING and DEFAULT are extra names
 * for the same SITE_SETTINGS constant.
 */
package com.jaltatia.omada.common.constant;

/**
 * LED setting of a device: off, on, or following the site setting.
 */
public enum LedConstants {
    OFF(0),
    ON(1),
    SITE_SETTINGS(2);

    public static final LedConstants FOLLOW_SITE = SITE_SETTINGS;

    public static final LedConstants SITE_SETTING = SITE_SETTINGS;

    /**
     * A new device follows the site setting.
     */
    public static final LedConstants DEFAULT = SITE_SETTINGS;

    public final int value;

    LedConstants(int value) {
        this.value = value;
    }

    /**
     * The setting with this value; null and unknown values give SITE_SETTINGS.
     */
    public static LedConstants of(Integer value) {
        if (value != null) {
            for (LedConstants led : values()) {
                // value is unboxed for the comparison. Example: of(1) returns ON on the second
                // pass, while of(7) matches nothing and falls through to the default.
                if (led.value == value) {
                    return led;
                }
            }
        }
        return SITE_SETTINGS;
    }
}
