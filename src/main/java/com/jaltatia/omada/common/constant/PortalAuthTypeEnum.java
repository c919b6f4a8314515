/*
 * Portal authentication types, each with a numeric code and display text, looked up by either one
 * through a linear scan.
 */
package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public enum PortalAuthTypeEnum {
    /**
     * no auth
     */
    NO_AUTH(0, "No Authentication"),

    /**
     * simple password
     */
    SIMPLE_PASSWORD(1, "Simple Password"),

    /**
     * external radius
     */
    EXTERNAL_RADIUS(2, "External RADIUS Server"),

    /**
     * voucher
     */
    VOUCHER(3, "Voucher"),

    /**
     * external portal server
     */
    EXTERNAL_PORTAL_SERVER(4, "External Portal Server"),

    /**
     * local user
     */
    LOCAL_USER(5, "Local User"),

    /**
     * sms
     */
    SMS(6, "SMS"),

    /**
     * facebook
     */
    FACEBOOK(7, "Facebook"),

    /**
     * hotspot radius
     */
    HOTSPOT_RADIUS(8, "Hotspot RADIUS"),

    /**
     * hotspot
     */
    HOTSPOT(11, "Hotspot");

    private int value;
    /**
     * This private name field holds the display text, so getName returns e.g. "Simple Password"
     * while name() still returns SIMPLE_PASSWORD.
     */
    private String name;

    private PortalAuthTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Matches the display text exactly and case-sensitively, so "voucher" or null gives null; only
     * "Voucher" gives VOUCHER.
     */
    public static PortalAuthTypeEnum resolve(String name) {
        for (PortalAuthTypeEnum pate : values()) {
            if (pate.name.equals(name)) {
                return pate;
            }
        }
        return null;
    }

    /**
     * Defined codes are 0 to 8 and 11; 9, 10 and any other value give null.
     */
    public static PortalAuthTypeEnum resolve(int value) {
        for (PortalAuthTypeEnum pate : values()) {
            if (pate.value == value) {
                return pate;
            }
        }
        return null;
    }

}
