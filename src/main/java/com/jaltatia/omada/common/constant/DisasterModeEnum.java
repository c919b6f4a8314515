/*
 * Three disaster modes, each with a fixed integer status read by getStatus: 0 disabled, 1 on, 2
 * off.
 */
package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public enum DisasterModeEnum {
    /**
     * Disable mode:0
     */
    DISABLED(0),

    ON(1),

    OFF(2);

    private int status;

    DisasterModeEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
