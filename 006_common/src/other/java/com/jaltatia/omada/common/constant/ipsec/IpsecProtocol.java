/*
 * IPsec protocol choices, with AH as 0 and ESP as 1; nameForValue maps a stored code back to the
 * matching name.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum IpsecProtocol {
    AH(0, "AH"),
    ESP(1, "ESP");

    public final int value;
    public final String name;

    IpsecProtocol(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Objects.equals boxes the int code instead of unboxing the argument, so a null argument
     * matches nothing and returns null rather than throwing.
     */
    public static String nameForValue(Integer value) {
        for (IpsecProtocol ipsecProtocol : IpsecProtocol.values()) {
            if (Objects.equals(ipsecProtocol.value, value)) {
                return ipsecProtocol.name;
            }
        }
        return null;
    }
}
