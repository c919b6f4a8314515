/*
 * Shared timeout, interval and port-limit values as int constants; the computed ones are built as
 * minutes times 60 times 1000, which gives milliseconds.
 */
package com.jaltatia.omada.common.constant;

/**
 * The type Timing constants.
 */
public class TimingConstants {
    public static final int connectTimeout = 40000;
    public static final int readTimeout = 60000;

    public static final int maxPort = 65000;
    public static final int fiveMinuteInterval = 5 * 60 * 1000;
    public static final int socketTimeout = 40000;
    public static final int shortDelay = 5000;
    public static final int heartbeatInterval = 20000;
    public static final int twoMinuteInterval = 2 * 60 * 1000;
    public static final int pollInterval = 100000;
    /**
     * (7 * 60 + 30) * 1000 = 450,000 ms, or seven and a half minutes.
     */
    public static final int sevenHalfMinuteTimeout = (7 * 60 + 30) * 1000;
    public static final int threeMinuteInterval = 3 * 60 * 1000;
    public static final int fiveMinuteTimeout = 5 * 60 * 1000;
    /**
     * Both this constant and tenMinuteInterval equal 600,000.
     */
    public static final int tenMinuteTimeout = 10 * 60 * 1000;
    public static final int tenMinuteInterval = 10 * 60 * 1000;


}
