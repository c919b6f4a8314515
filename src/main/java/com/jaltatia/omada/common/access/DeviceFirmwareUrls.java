/*
 * Holds the site-scoped device file-transfer paths, all under /api/v2/files/sites/{siteKey}; only
 * fileDeviceUpgradeById needs a second value, {fileId}.
 */
package com.jaltatia.omada.common.access;

public class DeviceFirmwareUrls {
    private DeviceFirmwareUrls() {
    }
    //上传设备升级文件
    public static final String fileDeviceUpgrade = "/api/v2/files/sites/{siteKey}/device/upgrade";
    //读取升级文件
    public static final String fileDeviceUpgradeById = "/api/v2/files/sites/{siteKey}/device/upgrade/{fileId}";
    //上传添加设备的文件
    public static final String fileDevicesAdd = "/api/v2/files/sites/{siteKey}/devices/add";

}
