/*
 * Holds one WAN default, taken from EnableFlag so that it matches the other disable flags.
 */
package com.jaltatia.omada.common.constant;

public class WanConstant {

    /**
     * IPv6 is off on a WAN port until configured.
     */
    public static final Integer DEFAULT_IPV6_ENABLE = EnableFlag.DISABLE;

    private WanConstant() {
    }
}
