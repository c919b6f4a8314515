/*
 * Collects license paths at three scopes: per site under /api/v2/sites/{siteKey}, controller-wide
 * under /api/v2/controller and account-wide under /api/v2/account, plus a file path for device
 * counts.
 */
package com.jaltatia.omada.common.access;

public class LicenseEndpoints {

    /**
     * These site-scoped device commands sit under /cmd/devices, like the device actions in
     * DeviceEndpoints.
     */
    public static final String activeDevices = "/api/v2/sites/{siteKey}/cmd/devices/active";

    public static final String unbindDevices = "/api/v2/sites/{siteKey}/cmd/devices/unbind";

    public static final String autoRenewSite = "/api/v2/sites/{siteKey}/autoRenew";

    public static final String controllerLicenses = "/api/v2/controller/licenses";

    public static final String accountLicenses = "/api/v2/account/licenses";

    public static final String licenseSummary = "/api/v2/controller/licenses/summary";

    public static final String licenseAutoActive = "/api/v2/controller/licenses/autoActive";

    public static final String siteLicenses = "/api/v2/sites/{siteKey}/licenses";

    /**
     * emailUpdatePackage reaches the same updatePackage last segment through an extra email
     * segment.
     */
    public static final String updatePackage = "/api/v2/controller/updatePackage";

    public static final String controllerAutoRenew = "/api/v2/controller/autoRenew";

    public static final String emailUpdatePackage = "/api/v2/controller/email/updatePackage";

    public static final String licenseNotEnoughEmail = "/api/v2/sites/{siteKey}/email/licenseNotEnough";

    public static final String deviceCountFiles = "/api/v2/files/devices/count";

    /**
     * Extends accountLicenses by one trial segment.
     */
    public static final String trialLicense = "/api/v2/account/licenses/trial";

    public static final String nextAssignedDeviceAmount = "/api/v2/controller/nextAssignedDeviceAmount";

    public static final String deviceAmount = "/api/v2/controller/deviceAmount";

    /**
     * Like licenseSummary and licenseAutoActive, this extends controllerLicenses by one segment.
     */
    public static final String licenseLogs = "/api/v2/controller/licenses/logs";

    private LicenseEndpoints() {
    }
}
