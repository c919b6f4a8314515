/*
 * Radio modes matched by label substring, each paired with the code that parseRadioMode returns.
 */
package com.jaltatia.omada.roaming.util;

enum RadioMode {

    RM_11N(0, "n"),
    RM_11AC(1, "ac"),
    RM_11AX(2, "ax"),
    RM_OTHERS(3, "others");

    public final int value;

    public final String label;

    RadioMode(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
