package com.jaltatia.omada.common.omadac.code;

/**
 * API response Result code
 *
 */
public class ResultCode {

    /**
     * Operation success.
     */
    public static final int SUCCESS = 0;

    /**
     * Operation failed.
     */
    public static final int FAILURE = -1;

    /**
     * restore backup conflict.
     */
    public static final int ERROR_BACKUP_CONFLICT = 50002;
}
