/*
 * Route constants for controller maintenance: status, backup and restore, reboot and reset, and
 * firmware upgrade. Status and result queries hang off /api/v2/maintenance. File transfers hang
 * off /api/v2/files, and commands off /api/v2/cmd.
 */
package com.jaltatia.omada.common.access;

public class MaintenanceApiPaths {

    /** The constant maintenancePath. */
    public static final String maintenancePath = "/api/v2/maintenance";

    /** The constant controllerStatusPath. */
    public static final String controllerStatusPath = maintenancePath + "/controllerStatus";

    public static final String uiInterfacePath = maintenancePath + "/uiInterface";

    public static final String backupFilesPath = "/api/v2/files/backup";

    public static final String restoreFilesPath = "/api/v2/files/restore";

    /**
     * Nests under the restore files path, and cancelOldRestorePath builds on it in turn, giving
     * /api/v2/files/restore/old/cancel.
     */
    public static final String oldRestoreFilesPath = "/api/v2/files/restore/old";

    /**
     * Lies under the maintenance tree, unlike rebootCmdPath, which sits under /api/v2/cmd.
     */
    public static final String hardwareRebootPath = maintenancePath + "/restore/hardware/reboot";

    public static final String cancelOldRestorePath = oldRestoreFilesPath + "/cancel";

    public static final String backupResultPath = maintenancePath + "/backup/result";

    public static final String prepareRestorePath = maintenancePath + "/restore/prepareRestore";

    public static final String restoreResultPath = maintenancePath + "/restore/result";

    public static final String rebootCmdPath = "/api/v2/cmd/reboot";

    public static final String resetCmdPath = "/api/v2/cmd/reset";

    public static final String manualUpgradePath = "/api/v2/files/manualUpgrade";

    /**
     * The manual upgrade file route is under /files, while its status route is here under
     * maintenance.
     */
    public static final String manualUpStatusPath = maintenancePath + "/hardware/manualUpStatus";

    public static final String checkFirmwarePath = maintenancePath + "/hardware/checkFirmware";

    public static final String upgradeFirmwarePath = "/api/v2/cmd/upgradeFirmware";

    public static final String upgradeStatusPath = maintenancePath + "/hardware/upgradeStatus";

}
