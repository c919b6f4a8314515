package com.jaltatia.omada.common.access;

/**
 * File upload APIs
 *
 */
public class FileUploadPaths {

    // Upgrade file upload
    public static final String upgradeFile = "/api/v2/files/sites/{siteKey}/device/upgrade";

    /**
     * {fileId} matches FileKeys.fileId and FirmwareUpgradeKeys.fileId.
     */
    public static final String upgradeFileById = "/api/v2/files/sites/{siteKey}/device/upgrade/{fileId}";

    // File upload for add Device
    public static final String addDevicesFile = "/api/v2/files/sites/{siteKey}/devices/add";


}
