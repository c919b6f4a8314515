/*
 * Defines device URL paths for the app API: site-scoped reads under /devices, commands under
 * /cmd/devices, and one anonymous listing with no site. Per-device paths are layered onto those
 * two bases. The read paths use the placeholder {mac}, while the command paths use {deviceMac}, so
 * a caller filling placeholders by name must use the one that matches the path.
 */
package com.jaltatia.omada.common.access;

public class AppDevicePaths {

    private AppDevicePaths() {
    }

    /**
     * The shared /devices segment is public, and the site, command and anonymous paths all reuse
     * it.
     */
    public static final String devicesRoot = "/devices";

    public static final String devices = AppBasePaths.appSite + devicesRoot;

    /**
     * Has no site segment and resolves to /api/v2/app/anon/devices, so no siteKey is needed.
     */
    public static final String anonDevices = "/api/v2/app/anon" + devicesRoot;

    public static final String deviceByMac = devices + "/{mac}";

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/cmd/devices. Batch actions such as adopt or
     * batchAdopt append directly to it, with no device MAC.
     */
    public static final String deviceCommand = AppBasePaths.appSite + "/cmd" + devicesRoot;

    /**
     * Per-device actions build on this path, so reboot gives
     * /api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/reboot.
     */
    public static final String deviceCommandByMac = deviceCommand + "/{deviceMac}";

    public static final String deviceLedInfo = deviceByMac + "/ledInfo";

    public static final String locateDeviceCommand = deviceCommandByMac + "/locate";

    public static final String adoptDeviceCommand = deviceCommand + "/adopt";

    public static final String batchAdoptCommand = deviceCommand + "/batchAdopt";

    public static final String rebootDeviceCommand = deviceCommandByMac + "/reboot";

    public static final String forgetDeviceCommand = deviceCommandByMac + "/forget";

    public static final String deviceFirmware = deviceByMac + "/firmware";

    public static final String onlineUpgradeCommand = deviceCommandByMac + "/onlineUpgrade";

    public static final String onlineUpgradeStatus = deviceByMac + "/onlineUpgrade/status";

    public static final String onlineRollingUpgradeCommand = deviceCommand + "/onlineRollingUpgrade";

    public static final String cancelRollingUpgradeCommand = deviceCommand + "/cancelRollingUpgrade";

    public static final String rollingUpgradeStatus = devices + "/rollingUpgradeStatus";

    public static final String addDeviceCommand = deviceCommand + "/add";

    /**
     * Takes the operateId of an add request, giving
     * /api/v2/app/sites/{siteKey}/devices/add/{operateId}/status.
     */
    public static final String addDeviceStatus = devices + "/add/{operateId}/status";
}
