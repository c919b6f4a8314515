/*
 * Result codes for notify handling: 0 for success and -1 for a general error.
 */
package com.jaltatia.omada.device.monitor.device.notify;

public enum NotifyResultCode {
    OK(0),
    GENERAL_ERROR(-1),
    ;

    private final int code;

    NotifyResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
