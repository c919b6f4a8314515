/*
 * Channel widths matched by label substring, each paired with the integer code that
 * RadioUtils.parseBandwidth returns.
 */
package com.jaltatia.omada.roaming.util;

enum BandWidth {

    BW_20MHZ(0, "20MHz"),
    BW_40MHZ(1, "40MHz"),
    BW_80MHZ(2, "80MHz"),
    BW_160MHZ(3, "160MHz"),
    BW_OTHERS(4, "others");

    public final int value;

    public final String label;

    BandWidth(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
