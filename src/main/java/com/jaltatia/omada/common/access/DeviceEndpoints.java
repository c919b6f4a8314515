/*
 * Lists device API paths, mostly per site: reads and status paths sit under
 * /api/v2/sites/{siteKey}/devices, while actions go through /cmd/devices. Several command paths
 * have a matching status path, such as addDevices and addDeviceStatus. Per-device paths name the
 * MAC differently, {deviceMac} on command paths and {mac} on the others, so a caller filling
 * placeholders by name must use the one in each path.
 */
package com.jaltatia.omada.common.access;

public class DeviceEndpoints {

    public static final String devices = "/api/v2/sites/{siteKey}/devices";

    public static final String devicesCmd = "/api/v2/sites/{siteKey}/cmd/devices";

    public static final String adoptDevices = "/api/v2/sites/{siteKey}/cmd/devices/adopt";

    public static final String batchAdoptDevices = "/api/v2/sites/{siteKey}/cmd/devices/batchAdopt";

    public static final String rebootDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/reboot";

    public static final String locateDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/locate";

    public static final String forceProvisionDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forceProvision";

    public static final String forgetDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forget";

    public static final String deviceTags = "/api/v2/sites/{siteKey}/devices/{mac}/tags";

    public static final String upgradeDevices = "/api/v2/sites/{siteKey}/cmd/devices/upgrade";

    /**
     * Takes an {upgradeId} rather than a MAC, unlike upgradeDeviceStatus below.
     */
    public static final String upgradeStatus = "/api/v2/sites/{siteKey}/devices/upgrade/{upgradeId}/status";

    public static final String upgradeDeviceStatus = "/api/v2/sites/{siteKey}/devices/{mac}/upgrade/status";

    public static final String deviceMap = "/api/v2/sites/{siteKey}/devices/{mac}/map";

    /**
     * One of two paths here with no site key; devicesRoot is the other.
     */
    public static final String anonDevices = "/api/v2/anon/devices";

    public static final String addDevices = "/api/v2/sites/{siteKey}/cmd/devices/add";

    /**
     * With siteKey s1 and operateId 9, this becomes /api/v2/sites/s1/devices/add/9/status.
     */
    public static final String addDeviceStatus = "/api/v2/sites/{siteKey}/devices/add/{operateId}/status";

    public static final String deviceFirmware = "/api/v2/sites/{siteKey}/devices/{mac}/firmware";

    public static final String onlineUpgradeDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/onlineUpgrade";

    public static final String onlineUpgradeDeviceStatus = "/api/v2/sites/{siteKey}/devices/{mac}/onlineUpgrade/status";

    public static final String onlineRollingUpgrade = "/api/v2/sites/{siteKey}/cmd/devices/onlineRollingUpgrade";

    public static final String cancelRollingUpgrade = "/api/v2/sites/{siteKey}/cmd/devices/cancelRollingUpgrade";

    public static final String rollingUpgradeStatus = "/api/v2/sites/{siteKey}/devices/rollingUpgradeStatus";

    /**
     * Has no /cmd/ segment even though its last segment is export.
     */
    public static final String exportDevices = "/api/v2/sites/{siteKey}/devices/export";

    public static final String devicesRoot = "/api/v2/devices";

    public static final String onlineCheckUpgrade = "/api/v2/sites/{siteKey}/cmd/devices/onlineCheckUpgrade";

    public static final String onlineUpgradeStatus = "/api/v2/sites/{siteKey}/devices/onlineUpgradeStatus";

    public static final String typeUpgrade = "/api/v2/sites/{siteKey}/cmd/devices/typeUpgrade";

    private DeviceEndpoints() {
    }
}
