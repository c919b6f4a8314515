/*
 * Gives upgrade events UpgradeState values whose names differ from the event names. For example,
 * SUCCESS is CHANNEL_CONNECTED and UPGRADE_REQUEST_SENT is CHANNEL_CONNECTING.
 */
package com.jaltatia.omada.common.constant;

/**
 * Upgrade progress reported by the network layer, as UpgradeState values: a sent request, a sent
 * file (the device then checks it), a failed send, and the upgrade channel coming up or failing.
 */
public class CommonCode {

    public static final UpgradeState UPGRADE_REQUEST_SENT = UpgradeState.CHANNEL_CONNECTING;

    public static final UpgradeState UPGRADE_FILE_SENT = UpgradeState.FILE_CHECKING;

    public static final UpgradeState UPGRADE_FAILED = UpgradeState.FILE_SEND_FAIL;

    public static final UpgradeState SUCCESS = UpgradeState.CHANNEL_CONNECTED;

    /**
     * FAILED is GENERAL_ERROR, a different state from UPGRADE_FAILED, which is FILE_SEND_FAIL.
     */
    public static final UpgradeState FAILED = UpgradeState.GENERAL_ERROR;

    private CommonCode() {
    }
}
