package com.jaltatia.omada.common.omadac.restore;

/**
 * config backup type.
 */
public enum BackupType {

    /**
     * Manual backup type.
     */
    MANUAL,

    /**
     * Auto backup type.
     */
    AUTO
}
