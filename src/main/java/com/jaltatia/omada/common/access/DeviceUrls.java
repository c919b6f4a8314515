/*
 * Gathers the request paths for listing, adopting, rebooting, upgrading and tracking the devices
 * of a site. Paths with a /cmd/ segment sit next to plain ones. Several come in pairs, such as
 * upgradeDevices with upgradeStatus or addDevices with addDevicesStatus, where the second needs an
 * id, {upgradeId} or {operateId}, that the caller must already hold. The device placeholder is
 * named {deviceMac} in the cmd paths but {mac} in the others, so placeholders filled by name must
 * use the name each path carries. anonDevices is the only path without {siteKey}.
 */
package com.jaltatia.omada.common.access;

public class DeviceUrls {
    private DeviceUrls() {
    }

    //列出所有的设备
    public static final String devices = "/api/v2/sites/{siteKey}/devices";
    //搜寻网络中未被认领的设备
    public static final String commandDevices = "/api/v2/sites/{siteKey}/cmd/devices";
    //通过MAC认领设备
    public static final String adoptDevices = "/api/v2/sites/{siteKey}/cmd/devices/adopt";
    //批量认领设备
    public static final String batchAdoptDevices = "/api/v2/sites/{siteKey}/cmd/devices/batchAdopt";
    //通过MAC重启设备
    public static final String rebootDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/reboot";
    //通过MAC定位设备
    public static final String locateDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/locate";
    //通过MAC刷新设备配置
    public static final String forceProvisionDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forceProvision";
    //通过MAC删除设备
    public static final String forgetDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forget";
    //设备标签
    public static final String deviceTags = "/api/v2/sites/{siteKey}/devices/{mac}/tags";
    // 升级设备
    public static final String upgradeDevices = "/api/v2/sites/{siteKey}/cmd/devices/upgrade";
    //获取升级状态
    public static final String upgradeStatus = "/api/v2/sites/{siteKey}/devices/upgrade/{upgradeId}/status";
    //获取设备升级状态
    public static final String deviceUpgradeStatus = "/api/v2/sites/{siteKey}/devices/{mac}/upgrade/status";
    //获取设备所在地图信息
    public static final String deviceMap = "/api/v2/sites/{siteKey}/devices/{mac}/map";
    //获取设备信息
    public static final String anonDevices = "/api/v2/anon/devices";
    //添加设备
    public static final String addDevices = "/api/v2/sites/{siteKey}/cmd/devices/add";
    //获取设备添加的状态信息
    public static final String addDevicesStatus = "/api/v2/sites/{siteKey}/devices/add/{operateId}/status";
    //根据设备的 MAC 地址查询固件版本信息
    public static final String deviceFirmware = "/api/v2/sites/{siteKey}/devices/{mac}/firmware";
    //触发在线升级
    public static final String onlineUpgradeDevice = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/onlineUpgrade";
    //获取在线升级状态
    public static final String onlineUpgradeStatus = "/api/v2/sites/{siteKey}/devices/{mac}/onlineUpgrade/status";
    //触发站点的滚动升级
    public static final String onlineRollingUpgrade = "/api/v2/sites/{siteKey}/cmd/devices/onlineRollingUpgrade";
    //取消站点的滚动升级
    public static final String cancelRollingUpgrade = "/api/v2/sites/{siteKey}/cmd/devices/cancelRollingUpgrade";
    //获取滚动升级的升级状态
    public static final String rollingUpgradeStatus = "/api/v2/sites/{siteKey}/devices/rollingUpgradeStatus";
    /**
     * Expands like devices with an extra /export segment; with siteKey s1 it becomes
     * /api/v2/sites/s1/devices/export.
     */
    public static final String exportDevices = "/api/v2/sites/{siteKey}/devices/export";
}
