/*
 * ENABLED, DISABLED and PD_ENABLED alias EnableFlag, so ENABLED and PD_ENABLED are the same
 * Integer; only TUNNEL_PD_SIZE is a separate number.
 */
package com.jaltatia.omada.common.constant;

public class WanStatusConstants {

    public static final Integer ENABLED = EnableFlag.ENABLE;

    public static final Integer DISABLED = EnableFlag.DISABLE;

    public static final Integer PD_ENABLED = EnableFlag.ENABLE;

    /**
     * Prefix delegation size of an IPv6 tunnel: a /64.
     */
    public static final Integer TUNNEL_PD_SIZE = 64;

    private WanStatusConstants() {
    }
}
