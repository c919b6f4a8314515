/*
 * String and int constants shared by configuration code, kept in a holder class whose private
 * constructor blocks instances.
 */
package com.jaltatia.omada.common.constant;

public class ConfigKeys {
    private ConfigKeys(){}

    public static final String SERVER_KEY = "server";

    public static final String INTERFACE_KEY = "interface";

    public static final String VLAN_KEY = "vlan";

    public static final String WAN_LAN_KEY = "WAN/LAN";

    public static final Integer ENABLED_FLAG_ON = 1;

    public static final String ENABLE_VALUE = "enable";

    public static final String DISABLE_VALUE = "disable";

    /**
     * 30_000 ms is 30 seconds.
     */
    public static final int CONNECT_TIMEOUT_MS = 30_000;

    /**
     * OPTION_ON/OFF and TRUE/FALSE_VALUE are boxed Integers holding 1 and 0, so compare them with
     * equals or after unboxing.
     */
    public static final Integer OPTION_ON = 0x01;

    public static final Integer OPTION_OFF = 0x00;

    public static final String DHCPV6_MODE = "dhcpv6";

    public static final String SLAAC_MODE = "slaac";

    public static final String RDNSS_MODE = "rdnss";

    public static final String PASSTHROUGH_MODE = "passthrough";

    /**
     * Hex 0x40 equals 64.
     */
    public static final int IPV6_HOP_LIMIT = 0x40;

    public static final Integer FALSE_VALUE = 0x00;

    public static final Integer TRUE_VALUE = 0x01;




}
