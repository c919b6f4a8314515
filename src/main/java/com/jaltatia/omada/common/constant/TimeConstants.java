/*
 * Holds small numeric constants: 60 seconds a minute, 86400 seconds a day (24*3600), zero, and
 * 65535, the largest unsigned 16-bit value.
 */
package com.jaltatia.omada.common.constant;

/**
 * 时间相关常量
 */
public class TimeConstants {

    public static final int SECONDS_PER_MINUTE = 60;

    public static final int SECONDS_PER_DAY = 86400;

    public static final int ZERO_VALUE = 0;

    public static final int MAX_PORT = 65535;
}
