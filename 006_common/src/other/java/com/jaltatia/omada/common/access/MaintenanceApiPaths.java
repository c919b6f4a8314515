/*
 * Holds endpoint paths for controller maintenance, covering status, UI interface, reboot, reset
 * and firmware check and upgrade. None needs a site key.
 */
package com.jaltatia.omada.common.access;

public class MaintenanceApiPaths {
    private MaintenanceApiPaths() {}

    public static final String maintenancePath = "/api/v2/app/maintenance";
    public static final String controllerStatusPath = "/api/v2/app/maintenance/controllerStatus";
    public static final String uiInterfacePath = "/api/v2/app/maintenance/uiInterface";
    /**
     * The reboot, reset and upgradeFirmware paths sit under /api/v2/app/cmd with no maintenance
     * segment, unlike the status and hardware paths.
     */
    public static final String rebootPath = "/api/v2/app/cmd/reboot";
    public static final String resetPath = "/api/v2/app/cmd/reset";
    public static final String checkFirmwarePath = "/api/v2/app/maintenance/hardware/checkFirmware";
    public static final String upgradeFirmwarePath = "/api/v2/app/cmd/upgradeFirmware";
    public static final String upgradeStatusPath = "/api/v2/app/maintenance/hardware/upgradeStatus";
}
