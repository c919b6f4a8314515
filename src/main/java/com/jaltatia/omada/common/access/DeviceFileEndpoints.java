/*
 * Keeps the per-site device file paths, all under /api/v2/files/sites/{siteKey} rather than the
 * plain site prefix.
 */
package com.jaltatia.omada.common.access;

public class DeviceFileEndpoints {

    public static final String deviceUpgradeFiles = "/api/v2/files/sites/{siteKey}/device/upgrade";

    public static final String deviceUpgradeFile = "/api/v2/files/sites/{siteKey}/device/upgrade/{fileId}";

    public static final String addDeviceFiles = "/api/v2/files/sites/{siteKey}/devices/add";

    private DeviceFileEndpoints() {
    }
}
