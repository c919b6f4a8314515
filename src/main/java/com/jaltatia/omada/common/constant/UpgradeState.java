package com.jaltatia.omada.common.constant;

/**
 * Enum representing different states in the firmware upgrade process.
 * Tracks progress through the upgrade lifecycle from initialization to completion.
 */
public enum UpgradeState {
    /**
     * Firmware upgrade is ready to begin
     */
    WAITING(0),

    /**
     * Upgrade request has been sent to device
     */
    UPGRADE_REQUESTED(12),

    /**
     * Upgrade request was sent successfully; the device is opening the upgrade channel
     */
    CHANNEL_CONNECTING(13),

    /**
     * Upgrade channel established successfully
     */
    CHANNEL_CONNECTED(9),

    /**
     * File send operation has started
     */
    FILE_SEND_START(1),

    /**
     * File send operation failed
     */
    FILE_SEND_FAIL(2),

    /**
     * File verification is in progress
     */
    FILE_CHECKING(3),

    /**
     * File verification completed successfully
     */
    FILE_CHECK_OK(4),

    /**
     * File verification failed
     */
    FILE_CHECK_FAIL(5),

    /**
     * File is the same version as currently installed
     */
    FILE_SAME_VERSION(6),

    /**
     * Recovery operation failed
     */
    UPGRADE_FAILED(7),

    /**
     * Recovery operation completed successfully
     */
    UPGRADE_SUCCEEDED(8),

    /**
     * General error occurred during upgrade
     */
    GENERAL_ERROR(10),

    /**
     * Firmware is already at the latest version
     */
    FIRMWARE_ALREADY_LATEST(11),

    /**
     * Device is upgrading and the controller waits for it to come back
     */
    RECOVERING(14),

    /**
     * Upgrade step timed out
     */
    UPGRADE_TIMEOUT(15),

    /**
     * Device did not come back in time after upgrading
     */
    RECOVERY_TIMEOUT(16);

    /**
     * Codes are not in declaration order. UPGRADE_REQUESTED (12), CHANNEL_CONNECTING (13) and
     * CHANNEL_CONNECTED (9) come before FILE_SEND_START (1), whose ordinal is 4. Use getCode(),
     * never ordinal() or compareTo, for stored or compared values.
     */
    private int code;

    UpgradeState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
