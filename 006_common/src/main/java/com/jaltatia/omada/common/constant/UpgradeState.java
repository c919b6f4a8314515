package com.jaltatia.omada.common.constant;

/**
 * Enum representing different states in the firmware upgrade process.
 * Tracks progress through the upgrade lifecycle from initialization to completion.
 */
public enum UpgradeState {
    /**
     * Firmware upgrade is ready to begin
     */
    UPGRADE_READY(0),

    /**
     * Upgrade request has been sent to device
     */
    REQUEST_SEND_START(12),

    /**
     * Upgrade request was sent successfully
     */
    REQUEST_SEND_OK(13),

    /**
     * Upgrade channel established successfully
     */
    UPGRADE_CHANNEL_OK(9),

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
    RECOVERY_FAILED(7),

    /**
     * Recovery operation completed successfully
     */
    RECOVERY_OK(8),

    /**
     * General error occurred during upgrade
     */
    GENERAL_ERROR(10),

    /**
     * Firmware is already at the latest version
     */
    FIRMWARE_ALREADY_LATEST(11);

    /**
     * Codes are not in declaration order. REQUEST_SEND_START (12), REQUEST_SEND_OK (13) and
     * UPGRADE_CHANNEL_OK (9) come before FILE_SEND_START (1), whose ordinal is 4. Use getCode(),
     * never ordinal() or compareTo, for stored or compared values.
     */
    private int code;

    UpgradeState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
