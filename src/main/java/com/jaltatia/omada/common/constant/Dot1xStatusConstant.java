/*
 * Each constant carries its numeric code in value. Codes 2 and 3 have no constant here.
 */
package com.jaltatia.omada.common.constant;

/**
 * 802.1X state of a wired client: 0 not 802.1X, 1 waiting for authentication, 4 failed, 5 passed.
 */
public enum Dot1xStatusConstant {
    None(0),
    Pending(1),
    Failed(4),
    Passed(5);

    public final Integer value;

    Dot1xStatusConstant(Integer value) {
        this.value = value;
    }
}
