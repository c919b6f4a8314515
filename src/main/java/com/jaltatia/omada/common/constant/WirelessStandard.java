/*
 * Wireless standards with codes 0 to 7 and short text labels.
 */
package com.jaltatia.omada.common.constant;

import java.util.Objects;

public enum WirelessStandard {
    A_11(0,"11a"),
    B_11(1,"11b"),
    G_11(2,"11g"),
    NA_11(3,"11na"),
    NG_11(4,"11ng"),
    AC_11(5,"11ac"),
    AXA_11(6,"11axa"),
    AXG11(7,"11axg");

    private final int code;
    private final String description;

    WirelessStandard(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans in declared order. Objects.equals boxes both ints and compares their values, so 5
     * gives "11ac" and any code outside 0 to 7 gives null.
     */
    public static String getDescriptionByCode(int code) {
        for (WirelessStandard standard : WirelessStandard.values()) {
            if(Objects.equals(standard.code,code)){
                return standard.description;
            }
        }
        return null;
    }
}
