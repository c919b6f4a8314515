/*
 * NO_VPN_CLIENT is 1, the lowest bit of the extended capability value.
 */
package com.jaltatia.omada.common.constant;

/**
 * Bits of the gateway extended capability.
 */
public class ExtendCapConstant {

    /**
     * Set when the gateway has no VPN client function.
     */
    public static final Integer NO_VPN_CLIENT = 1;

    private ExtendCapConstant() {
    }
}
