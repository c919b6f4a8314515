/*
 * Holds timeouts in milliseconds as int constants. Several pairs share a value, e.g. TIMEOUT_40S
 * and TIMEOUT_40S_ALT are both 40000.
 */
package com.jaltatia.omada.common.constant;

/**
 * 超时时间
 */
public class TimeoutConstants {

    public static final int TIMEOUT_40S = 40 * 1000;

    public static final int TIMEOUT_60S = 60 * 1000;

    public static final int TIMEOUT_65S = 65 * 1000;

    public static final int TIMEOUT_300S = 300 * 1000;

    public static final int TIMEOUT_40S_ALT = 40000;

    public static final int TIMEOUT_5S = 5000;

    public static final int TIMEOUT_20S = 20 * 1000;

    public static final int TIMEOUT_120S = 120000;

    public static final int TIMEOUT_100S = 100000;

    public static final int TIMEOUT_450S = 450000;

    public static final int TIMEOUT_180S = 180000;

    public static final int TIMEOUT_300S_ALT = 300000;

    /**
     * TIMEOUT_600S and TIMEOUT_600S_ALT are both 600000 ms, ten minutes.
     */
    public static final int TIMEOUT_600S = 600000;

    public static final int TIMEOUT_600S_ALT = 600000;
}
