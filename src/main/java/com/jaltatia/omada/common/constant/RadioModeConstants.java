/*
 * The null check runs before WirelessStandard is consulted, so a null code never reaches that
 * lookup.
 */
package com.jaltatia.omada.common.constant;

/**
 * Names of wireless modes reported for neighbour APs.
 */
public class RadioModeConstants {

    /**
     * The name of the mode code, e.g. 5 gives "11ac"; null for an unknown or null code.
     */
    public static String getModeName(Integer mode) {
        return mode == null ? null : WirelessStandard.getDescriptionByCode(mode);
    }

    private RadioModeConstants() {
    }
}
