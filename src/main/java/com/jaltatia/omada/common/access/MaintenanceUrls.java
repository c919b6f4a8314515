/*
 * Collects controller maintenance paths in three groups by prefix. Uploads and downloads sit under
 * /api/v2/files, actions such as reboot, reset and firmware upgrade under /api/v2/cmd, and the
 * rest under /api/v2/maintenance. None takes a placeholder.
 */
package com.jaltatia.omada.common.access;

/**
 * Management APIs (/api/v2/maintenance and related).
 */
public class MaintenanceUrls {
    private MaintenanceUrls() {
    }

    /**
     * Prefixes only the /api/v2/maintenance paths; the /files and /cmd paths in this class do not
     * begin with it.
     */
    private static final String maintenanceRoot = "/api/v2/maintenance";

    public static final String controllerStatus = "/api/v2/maintenance/controllerStatus";
    public static final String uiInterface = "/api/v2/maintenance/uiInterface";

    public static final String backupFiles = "/api/v2/files/backup";
    public static final String restoreFiles = "/api/v2/files/restore";
    /**
     * The old restore paths extend restoreFiles with /old, and cancelOldRestore adds /cancel after
     * that.
     */
    public static final String oldRestoreFiles = "/api/v2/files/restore/old";
    public static final String hardwareRebootRestore = "/api/v2/maintenance/restore/hardware/reboot";
    public static final String cancelOldRestore = "/api/v2/files/restore/old/cancel";

    public static final String backupResult = "/api/v2/maintenance/backup/result";
    public static final String prepareRestore = "/api/v2/maintenance/restore/prepareRestore";
    public static final String restoreResult = "/api/v2/maintenance/restore/result";

    public static final String rebootCommand = "/api/v2/cmd/reboot";
    public static final String resetCommand = "/api/v2/cmd/reset";

    public static final String manualUpgradeFiles = "/api/v2/files/manualUpgrade";
    public static final String manualUpgradeStatus = "/api/v2/maintenance/hardware/manualUpStatus";
    public static final String checkFirmware = "/api/v2/maintenance/hardware/checkFirmware";
    public static final String upgradeFirmwareCommand = "/api/v2/cmd/upgradeFirmware";
    public static final String hardwareUpgradeStatus = "/api/v2/maintenance/hardware/upgradeStatus";
}
