/*
 * Lists upgrade stages and outcomes, each with an int code from 0 to 11 that getCode returns. The
 * codes are given explicitly, so they stay fixed if the constants are reordered, even though they
 * now equal ordinal().
 */
package com.jaltatia.omada.common.constant;

/**
 * enum type for upgrade status code.
 */
public enum UpgradeStatusCode {
    UPGRADE_READY(0),
    FILE_SEND_START(1),
    FILE_SEND_FAIL(2),
    FILE_CHECKING(3),
    FILE_CHECK_OK(4),
    FILE_CHECK_FAIL(5),
    FILE_SAME_VERSION(6),
    RECOVERY_FAILED(7),
    RECOVERY_OK(8),
    UPGRADE_CHANNEL_OK(9),
    GENERAL_ERROR(10),
    FIRMWARE_ALREADY_LATEST(11);

    UpgradeStatusCode(int code) {
        this.code = code;
    }

    /**
     * get code.
     *
     * @return the code
     */
    public int getCode() {
        return code;
    }

    private int code;


}
