/*
 * A thin delegate: what null or an unknown code gives is decided entirely by
 * WirelessSecurity.getLabelByCode.
 */
package com.jaltatia.omada.common.constant;

/**
 * Names of the security modes reported for neighbour APs.
 */
public class SecurityModeConstants {

    /**
     * The label of the security code, e.g. 3 gives "WPAPersonal"; "Unknown" for an unknown code.
     */
    public static String getSecurityName(Integer security) {
        return WirelessSecurity.getLabelByCode(security);
    }

    private SecurityModeConstants() {
    }
}
