/*
 * Lists controller maintenance paths with no site key, spread over three prefixes: status paths
 * under /api/v2/maintenance, file paths under /api/v2/files and commands under /api/v2/cmd.
 */
package com.jaltatia.omada.common.access;

public class MaintenanceEndpoints {

    private static final String maintenanceRoot = "/api/v2/maintenance";

    public static final String controllerStatus = "/api/v2/maintenance/controllerStatus";

    public static final String uiInterface = "/api/v2/maintenance/uiInterface";

    public static final String backupFiles = "/api/v2/files/backup";

    public static final String restoreFiles = "/api/v2/files/restore";

    /**
     * oldRestoreFiles and cancelOldRestore extend restoreFiles by /old, so all three share one
     * prefix.
     */
    public static final String oldRestoreFiles = "/api/v2/files/restore/old";

    public static final String hardwareRebootRestore = "/api/v2/maintenance/restore/hardware/reboot";

    public static final String cancelOldRestore = "/api/v2/files/restore/old/cancel";

    public static final String backupResult = "/api/v2/maintenance/backup/result";

    public static final String cloudBackupCmd = "/api/v2/cmd/maintenance/backup/cloud";

    public static final String prepareRestore = "/api/v2/maintenance/restore/prepareRestore";

    public static final String restoreResult = "/api/v2/maintenance/restore/result";

    public static final String rebootCmd = "/api/v2/cmd/reboot";

    public static final String resetCmd = "/api/v2/cmd/reset";

    public static final String manualUpgradeFiles = "/api/v2/files/manualUpgrade";

    public static final String manualUpStatus = "/api/v2/maintenance/hardware/manualUpStatus";

    public static final String checkFirmware = "/api/v2/maintenance/hardware/checkFirmware";

    /**
     * The firmware paths span two prefixes: checkFirmware and upgradeStatus sit under
     * /maintenance/hardware, and this command sits under /cmd.
     */
    public static final String upgradeFirmwareCmd = "/api/v2/cmd/upgradeFirmware";

    /**
     * Has the same field name as DeviceEndpoints.upgradeStatus but a different path, so a
     * reference must name the class it means.
     */
    public static final String upgradeStatus = "/api/v2/maintenance/hardware/upgradeStatus";

    private MaintenanceEndpoints() {
    }
}
