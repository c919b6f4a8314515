/*
 * Holds license endpoint paths. The first three are site-scoped and carry {siteKey}. The rest sit
 * under controller or account, except licenseNotEnoughEmailPath, which also needs a {siteKey}.
 */
package com.jaltatia.omada.common.access;

public class LicenseApiPaths {
    private LicenseApiPaths() {}

    /**
     * Activate and unbind are command paths under cmd/devices, while the auto-renew path for a
     * site is not.
     */
    public static final String  activeDevicesPath = "/api/v2/app/sites/{siteKey}/cmd/devices/active";
    public static final String  unbindDevicesPath = "/api/v2/app/sites/{siteKey}/cmd/devices/unbind";
    public static final String  siteAutoRenewPath = "/api/v2/app/sites/{siteKey}/autoRenew";

    public static final String  controllerLicensesPath = "/api/v2/app/controller/licenses";
    public static final String  accountLicensesPath = "/api/v2/app/account/licenses";
    public static final String  licensesSummaryPath = "/api/v2/app/controller/licenses/summary";
    public static final String  autoActivePath = "/api/v2/app/controller/licenses/autoActive";
    public static final String  controllerAutoRenewPath = "/api/v2/app/controller/autoRenew";
    /**
     * The update-package email path is controller-wide, while the license-not-enough email path
     * below is site-scoped.
     */
    public static final String  updatePackageEmailPath = "/api/v2/app/controller/email/updatePackage";
    public static final String  licenseNotEnoughEmailPath = "/api/v2/app/sites/{siteKey}/email/licenseNotEnough";
    public static final String  deviceAmountPath = "/api/v2/app/controller/deviceAmount";
}
