/*
 * URL templates for site device operations: listing, adoption, reboot, locate, provisioning,
 * forgetting, tagging, firmware upgrades, maps and bulk add. Per-device command paths are built by
 * appending /{deviceMac}/ and an action to devicesCommand, while other per-device paths place
 * {mac} under the devices collection. anonDevices is the one path with no site segment.
 */
package com.jaltatia.omada.common.access;

/**
 * <p>Device (AP, Switch, Gateway) related APIs
 *
 */
public class DevicePaths {

    public static final String devices = "/api/v2/sites/{siteKey}/devices";
    /**
     * Shared prefix concatenated into reboot, locate, forceProvision, forget and the online
     * upgrade commands; editing it moves all of them.
     */
    public static final String devicesCommand = "/api/v2/sites/{siteKey}/cmd/devices";

    /**
     * adopt and batchAdopt spell out the devicesCommand prefix as literal text, so they do not
     * follow edits to it.
     */
    public static final String adopt = "/api/v2/sites/{siteKey}/cmd/devices/adopt";
    public static final String batchAdopt = "/api/v2/sites/{siteKey}/cmd/devices/batchAdopt";
    public static final String reboot = devicesCommand + "/{deviceMac}/reboot";
    public static final String locate = devicesCommand + "/{deviceMac}/locate";
    public static final String forceProvision = devicesCommand + "/{deviceMac}/forceProvision";
    public static final String forget = devicesCommand + "/{deviceMac}/forget";
    public static final String deviceTags = "/api/v2/sites/{siteKey}/devices/{mac}/tags";

    public static final String upgrade = "/api/v2/sites/{siteKey}/cmd/devices/upgrade";


    // Get device upgrade status
    public static final String upgradeStatus = "/api/v2/sites/{siteKey}/devices/upgrade/{upgradeId}/status";
    /**
     * Per-device status keyed by {mac}, alongside upgradeStatus, which is keyed by {upgradeId}.
     */
    public static final String upgradeStatusByMac = "/api/v2/sites/{siteKey}/devices/{mac}/upgrade/status";

    // Get device map
    public static final String deviceMap = "/api/v2/sites/{siteKey}/devices/{mac}/map";

    // Anonymous device list
    public static final String anonDevices = "/api/v2/anon/devices";

    // Add devices
    public static final String addDevices = "/api/v2/sites/{siteKey}/cmd/devices/add";
    // Get add devices status
    public static final String addStatus = "/api/v2/sites/{siteKey}/devices/add/{operateId}/status";
    // Get firmware information
    public static final String firmware = "/api/v2/sites/{siteKey}/devices/{mac}/firmware";

    // Online upgrade APIs
    public static final String onlineUpgrade = devicesCommand + "/{deviceMac}/onlineUpgrade";
    public static final String onlineUpgradeStatus = "/api/v2/sites/{siteKey}/devices/{mac}/onlineUpgrade/status";
    /**
     * Rolling-upgrade commands take no device segment; they append directly to devicesCommand.
     */
    public static final String onlineRollingUpgrade = devicesCommand + "/onlineRollingUpgrade";
    public static final String cancelRollingUpgrade = devicesCommand + "/cancelRollingUpgrade";
    public static final String rollingUpgradeStatus = "/api/v2/sites/{siteKey}/devices/rollingUpgradeStatus";

}
