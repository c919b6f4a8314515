package com.jaltatia.omada.common.constant;

/**
 * vlan constant class.
 */
public class VlanConstants {
    // 802.1Q max vlan ID = 4094
    public static final int maxVlanId = 4094;

    /**
     * This is a boxed Integer. Compare it with equals() when the other side is also an Integer.
     */
    public static final Integer defaultVlanId = 0;
}
