/*
 * Upgrade states whose numeric code CloseConnectionNotifier sends as the close-connection reason.
 */
package com.jaltatia.omada.cloud.platform.notify;

public enum UpgradeState {

    DEFAULT(0),
    READY_UPGRADE(1),
    DIALUP_CHANGED(2);

    private int code;

    private UpgradeState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
