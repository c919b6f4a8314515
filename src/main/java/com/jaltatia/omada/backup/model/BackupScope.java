package com.jaltatia.omada.backup.model;

/**
 * Scope of controller setting and data, base info, global setting and data, and site setting and data.
 */
public enum BackupScope {
    /**
     * Base info, include backup file omada version and backup controllerID.
     * Used to verify the compatibility of the backup file.
     */
    BASE,

    /**
     * Global settings and data.
     * Include affect all controller settings, general setting, controller setting, global notification setting, etc.
     */
    GLOBAL,

    /**
     * Site settings.
     * Affect all site settings, site setting, WLAN setting, Wired network setting, firewall setting, etc.
     */
    SITE_SETTING,

    /**
     * Site data.
     * Affect all site data, AP status and stats data, switch status and stats data, client stats data, speed test data, etc.
     */
    SITE_DATA,

    /**
     * Global data.
     * Affect all controller data. For example, logs.
     */
    GLOBAL_DATA,

    /**
     * Hardware controller configs, for example, controller network setting.
     */
    HWC_CONFIG,

}
