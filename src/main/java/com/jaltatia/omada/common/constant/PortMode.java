/*
 * The type and mode codes overlap: TYPE_WAN and MODE_WAN are both 0, and TYPE_WAN_LAN and MODE_LAN
 * are both 1. A stored number therefore has meaning only together with the field it came from.
 */
package com.jaltatia.omada.common.constant;

/**
 * Gateway port types (what a port can be) and modes (what it works as now).
 */
public class PortMode {

    public static final Integer TYPE_WAN = 0;

    public static final Integer TYPE_WAN_LAN = 1;

    public static final Integer TYPE_LAN = 2;

    public static final Integer TYPE_WAN_EXTRA = 3;

    public static final Integer TYPE_SFP_WAN = 4;

    /**
     * -1 lies outside the 0 and 1 of the working modes, so a disabled port never matches WAN or
     * LAN.
     */
    public static final Integer MODE_DISABLED = -1;

    public static final Integer MODE_WAN = 0;

    public static final Integer MODE_LAN = 1;

    /**
     * Short aliases holding the same Integer objects as MODE_WAN and MODE_LAN.
     */
    public static final Integer WAN = MODE_WAN;

    public static final Integer LAN = MODE_LAN;

    /**
     * Status of a port without a link.
     */
    public static final Integer DISCONNECTED = 0;

    private PortMode() {
    }
}
