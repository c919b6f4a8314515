/*
 * Lists eleven portal authentication methods. Each has a code from 0 to 10 and readable display
 * text, and a code can be resolved back to its constant.
 */
package com.jaltatia.omada.common.constant.portal;

public enum PortalAuthType {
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

    public final int code;
    /**
     * Holds display text such as "External RADIUS Server", which differs from the constant's
     * name().
     */
    public final String name;

    private PortalAuthType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Takes a primitive int, so null cannot reach it. Codes outside 0 to 10 return null.
     */
    public static PortalAuthType fromCode(int code) {
        for (PortalAuthType guestRedirect : PortalAuthType.values()) {
            if (guestRedirect.code == code) {
                return guestRedirect;
            }
        }
        return null;
    }

}
