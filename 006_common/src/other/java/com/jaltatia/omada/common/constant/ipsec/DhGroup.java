/*
 * DH group choices for IPsec settings, each holding an int code and a display name; nameForValue
 * turns a stored code back into that name.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum DhGroup {
    DH1(0, "DH1"),
    DH2(1, "DH2"),
    DH3(2, "DH3"),
    DH14(3, "DH14"),
    DH15(4, "DH15"),
    DH16(5, "DH16"),
    DH19(6, "DH19"),
    DH20(7, "DH20"),
    DH21(8, "DH21"),
    DH25(9, "DH25"),
    DH26(10, "DH26");

    public final int value;
    public final String name;

    DhGroup(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Scans every constant and compares with Objects.equals, so a null or unknown code such as 11
     * returns null, while code 3 returns "DH14".
     */
    public static String nameForValue(Integer value) {
        for (DhGroup dhGroup : DhGroup.values()) {
            if (Objects.equals(dhGroup.value, value)) {
                return dhGroup.name;
            }
        }
        return null;
    }
}
