/*
 * Maps eleven Diffie-Hellman group choices to the consecutive codes 0 to 10, and maps a code back
 * to its name.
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

    public final int code;
    public final String name;

    DhGroup(int code, String name) {
        this.code = code;

        this.name = name;
    }

    /**
     * Scans values() in order. Because the codes run from 0 to 10 with no gaps, code 3 gives DH14,
     * while null or 11 gives null.
     */
    public static String nameByCode(Integer code) {

        for(DhGroup algo : DhGroup.values()){
            if(Objects.equals(algo.code, code)){
                return algo.name;
            }
        }
        return null;
    }
}
