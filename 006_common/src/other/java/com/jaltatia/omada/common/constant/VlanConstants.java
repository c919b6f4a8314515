package com.jaltatia.omada.common.constant;

/**
 * Constants and defaults for VLAN configuration.
 */
public class VlanConstants {
    /** Maximum allowed VLAN ID. */
    public static final int MAX_VLAN_ID = 4094;

    /** Default VLAN ID. */
    public static final Integer DEFAULT_VLAN_ID = 0;
}
