/*
 * Holds one LAN default that aliases EnableFlag.DISABLE. The private constructor stops instances
 * from being created.
 */
package com.jaltatia.omada.common.constant;

public class LanConstant {

    /**
     * IPv6 is off on a LAN until configured.
     */
    public static final Integer DEFAULT_IPV6_ENABLE = EnableFlag.DISABLE;

    private LanConstant() {
    }
}
