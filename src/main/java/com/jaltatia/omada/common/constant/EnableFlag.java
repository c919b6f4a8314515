/*
 * Defines 1 and 0 as boxed Integers. LINK_UP has the value of ENABLE, and STP_DEFAULT has the
 * value of DISABLE. Compare them with equals.
 */
package com.jaltatia.omada.common.constant;

/**
 * Integer switch values used in device configuration and settings.
 */
public class EnableFlag {

    public static final Integer ENABLE = 1;

    public static final Integer DISABLE = 0;

    /**
     * Link status of a port whose link is up.
     */
    public static final Integer LINK_UP = 1;

    /**
     * Spanning tree is off until configured.
     */
    public static final Integer STP_DEFAULT = 0;

    private EnableFlag() {
    }
}
