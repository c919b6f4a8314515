package com.jaltatia.omada.common.constant;

/**
 * The type Common values.
 */
public class CommonValues {
    /**
     * integer value of 0.
     */
    public static final Integer zeroInteger = 0;

    /**
     * integer value of 1.
     */
    public static final Integer oneInteger = 1;

    /**
     * int value of 0.
     */
    public static final int zeroInt = 0;

    /**
     * int value of 1.
     */
    public static final int oneInt = 1;

    /**
     * integer object value of 0.
     */
    public static final Integer zeroBoxed = 0;

    /**
     * integer object value of 1.
     */
    public static final Integer oneBoxed = 1;

    /**
     * text of "on".
     */
    public static final String onText = "on";

    /**
     * text of "off".
     */
    public static final String offText = "off";
}
