/*
 * Collects VPN-related constants: paired off/on and mode codes as boxed Integer values, a size
 * limit, a timeout, a file suffix, file keys, a key length and count limits. All members are
 * static, and the class holds no state.
 */
package com.jaltatia.omada.common.constant;

/**
 * VPN相关常量
 */
public class VpnConstants {

    /**
     * These are boxed Integer values, so compare them with equals. == on Integer objects compares
     * identity, and it only happens to work for values inside the autobox cache, such as 0 to 3
     * here.
     */
    public static final Integer OPTION_1_OFF = 0;

    public static final Integer OPTION_1_ON = 1;

    public static final Integer OPTION_2_OFF = 0;

    public static final Integer OPTION_2_ON = 1;

    public static final Integer OPTION_3_OFF = 0;

    public static final Integer OPTION_3_ON = 1;

    public static final Integer MODE_0 = 0;

    public static final Integer MODE_1 = 1;

    public static final Integer MODE_2 = 2;

    public static final Integer MODE_3 = 3;

    public static final Integer OPTION_4_OFF = 0;

    public static final Integer OPTION_4_ON = 1;

    public static final Integer OPTION_5_OFF = 0;

    public static final Integer OPTION_5_ON = 1;

    public static final Integer OPTION_6_OFF = 0;

    public static final Integer OPTION_6_ON = 1;

    public static final Integer OPTION_7_OFF = 0;

    public static final Integer OPTION_7_ON = 1;

    public static final Integer OPTION_8_OFF = 0;

    public static final Integer OPTION_8_ON = 1;

    public static final Integer OPTION_9_OFF = 0;

    public static final Integer OPTION_9_ON = 1;

    public static final Integer MODE_B_0 = 0;

    public static final Integer MODE_B_1 = 1;

    public static final Integer MODE_B_2 = 2;

    public static final Integer MODE_B_3 = 3;

    public static final Integer LEVEL_0 = 0;

    public static final Integer LEVEL_1 = 1;

    public static final Integer LEVEL_2 = 2;

    public static final Integer OPTION_10_OFF = 0;

    public static final Integer OPTION_10_ON = 1;

    /**
     * 15*1024 = 15360 bytes.
     */
    public static final Integer MAX_SIZE_BYTES = 15 * 1024;

    /**
     * Computed in int and then widened: 30*60*1000 = 1800000 ms, thirty minutes.
     */
    public static final long TIMEOUT_MS = 30 * 60 * 1000;

    /**
     * Includes the leading dot, so a check such as "client.ovpn".endsWith(CONFIG_SUFFIX) matches.
     */
    public static final String CONFIG_SUFFIX = ".ovpn";

    public static final int SERVER_PORT = 90000;

    public static final String CERTIFICATE_FILE_KEY = "certificateFile";

    public static final String CONFIGURATION_FILE_KEY = "configurationFile";

    public static final int KEY_LENGTH = 32;

    public static final int MIN_COUNT = 1;
    
    public static final int MAX_CLIENTS = 20;

    public static final int MAX_SESSIONS = 120;

    public static final int MAX_ROUTES = 10;

    public static final int MAX_USERS = 10;
    
    public static final int MAX_RETRIES = 10;

}
