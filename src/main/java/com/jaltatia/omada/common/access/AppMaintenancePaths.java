/*
 * Lists maintenance paths in the app API. Reads extend /maintenance, and actions sit under
 * /api/v2/app/cmd with no site.
 */
package com.jaltatia.omada.common.access;

public class AppMaintenancePaths {

    private AppMaintenancePaths() {
    }

    public static final String maintenance = "/api/v2/app/maintenance";

    public static final String controllerStatus = maintenance + "/controllerStatus";

    public static final String uiInterface = maintenance + "/uiInterface";

    /**
     * Reboot, reset and firmware upgrade are actions, so they are not under /maintenance.
     */
    public static final String rebootCommand = "/api/v2/app/cmd/reboot";

    public static final String resetCommand = "/api/v2/app/cmd/reset";

    /**
     * Firmware check and upgrade status share the /maintenance/hardware prefix.
     */
    public static final String checkFirmware = maintenance + "/hardware/checkFirmware";

    public static final String upgradeFirmwareCommand = "/api/v2/app/cmd/upgradeFirmware";

    public static final String upgradeStatus = maintenance + "/hardware/upgradeStatus";
}
