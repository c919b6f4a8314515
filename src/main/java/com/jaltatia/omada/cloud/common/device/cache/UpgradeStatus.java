/*
 * Phases of an online upgrade, each with a fixed integer code from 0 to 2 returned by getCode.
 */
package com.jaltatia.omada.cloud.common.device.cache;

/**
 * upgrade status
 */
public enum UpgradeStatus {
    IDLE(0),

    DOWNLOADING(1),

    UPGRADING(2);

    private int code;

    UpgradeStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
