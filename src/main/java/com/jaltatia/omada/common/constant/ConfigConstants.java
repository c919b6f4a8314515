/*
 * Groups the numeric codes, sizes, timings and file keys used for configuration handling as named
 * constants, with no state or behaviour of its own. Several lettered groups reuse the same values
 * 0 to 3, so a value alone does not tell which group it came from.
 */
package com.jaltatia.omada.common.constant;

/**
 * The constants for configurations.
 */
public class ConfigConstants {
    /**
     * These are boxed Integer values, so compare them with equals; == only appears to work for
     * them because the JVM caches small Integer objects.
     */
    public static final Integer typeZeroA = 0;
    public static final Integer typeOneA = 1;

    public static final Integer typeZeroB = 0;
    public static final Integer typeOneB = 1;

    public static final Integer typeZeroC = 0;
    public static final Integer typeOneC = 1;

    public static final Integer typeZeroD = 0;
    public static final Integer typeOneD = 1;
    public static final Integer typeTwoD = 2;
    public static final Integer typeThreeD = 3;

    public static final Integer modeZeroA = 0;
    public static final Integer modeOneA = 1;

    public static final Integer modeZeroB = 0;
    public static final Integer modeOneB = 1;

    public static final Integer modeZeroC = 0;
    public static final Integer modeOneC = 1;

    public static final Integer modeZeroD = 0;
    public static final Integer modeOneD = 1;

    public static final Integer modeZeroE = 0;
    public static final Integer modeOneE = 1;

    public static final Integer modeZeroF = 0;
    public static final Integer modeOneF = 1;

    public static final Integer modeZeroG = 0;
    public static final Integer modeOneG = 1;
    public static final Integer modeTwoG = 2;
    public static final Integer modeThreeG = 3;

    public static final Integer stateZeroA = 0;
    public static final Integer stateOneA = 1;
    public static final Integer stateTwoA = 2;

    public static final Integer stateZeroB = 0;
    public static final Integer stateOneB = 1;

    /**
     * Evaluates to 15 * 1024 = 15360.
     */
    public static final Integer maxBufferSize = 15 * 1024;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes; the product is computed in int and
     * then widened to long, and it fits in int.
     */
    public static final long sessionTimeoutMillis = 30 * 60 * 1000;

    public static final String ovpnExtension = ".ovpn";
    public static final int vpnPort = 90000;

    public static final String certificateFileKey = "certificateFile";
    public static final String configurationFileKey = "configurationFile";

    public static final int keyLength = 32;
    public static final int minCount = 1;

    public static final int maxRetryCount = 20;
    /**
     * Evaluates to 2 * 60 = 120, which is two minutes when counted in seconds as the name says.
     */
    public static final int retryIntervalSeconds = 2 * 60;
    public static final int minPoolSize = 10;
    public static final int maxPoolSize = 10;
    public static final int poolRetries = 10;
}
