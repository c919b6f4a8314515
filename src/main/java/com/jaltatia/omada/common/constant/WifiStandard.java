/*
 * Pairs each Wi-Fi standard constant with a numeric id and a short code string such as "11ac".
 */
package com.jaltatia.omada.common.constant;

public enum WifiStandard {
    A_11(0, "11a"),
    B_11(1, "11b"),
    G_11(2, "11g"),
    NA_11(3, "11na"),
    NG_11(4, "11ng"),
    AC_11(5, "11ac"),
    AXA_11(6, "11axa"),
    AXG11(7, "11axg");

    /**
     * Ids run 0 to 7 in declaration order, matching ordinal().
     */
    private final int id;
    private final String code;

    WifiStandard(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
