/*
 * Gives each session termination cause a fixed integer code, read through getCode. The codes are
 * not contiguous.
 */
package com.jaltatia.omada.common.constant;

public enum TerminateCause {
    USER_REQUEST(1),
    IDLE_TIMEOUT(4),
    SESSION_TIMEOUT(5),
    NAS_REQUEST(10);

    private int code;

    TerminateCause(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
