/*
 * Portal authentication methods, each with an int code from 0 to 10 and a display label. fromValue
 * returns the constant for a code, and labelOf returns its label.
 */
package com.jaltatia.omada.common.constant.portal;

import java.util.Objects;

public enum AuthType {

    NO_AUTH(0, "No Authentication"),
    SIMPLE_PASSWORD(1, "Simple Password"),
    EXTERNAL_RADIUS(2, "External RADIUS Server"),
    VOUCHER(3, "Voucher"),
    EXTERNAL_PORTAL_SERVER(4, "External Portal Server"),
    LOCAL_USER(5, "Local User"),
    SMS(6, "SMS"),
    FACEBOOK(7, "Facebook"),
    HOTSPOT_RADIUS(8, "RADIUS"),
    MAC_AUTH(9, "MAC Auth"),
    ADMIN_AUTH(10, "Administrator");

    public final int value;
    public final String label;

    AuthType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Scans the constants in order; an unmatched code such as 11 returns null.
     */
    public static AuthType fromValue(int value) {
        for (AuthType authType : AuthType.values()) {
            if (authType.value == value) {
                return authType;
            }
        }
        return null;
    }

    /**
     * Runs the same scan as fromValue but returns the label, so 7 gives "Facebook" and 8 gives
     * "RADIUS"; unknown codes give null.
     */
    public static String labelOf(int value) {
        for (AuthType authType : AuthType.values()) {
            if (Objects.equals(authType.value, value)) {
                return authType.label;
            }
        }
        return null;
    }
}
