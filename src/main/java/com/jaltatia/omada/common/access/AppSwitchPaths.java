/*
 * Defines switch paths for a site in the app API. Reads extend /switches/{switchMac}. Actions use
 * /cmd/switches, either with a switch MAC or with a batch verb such as config, move or forget.
 */
package com.jaltatia.omada.common.access;

public abstract class AppSwitchPaths {
    private AppSwitchPaths() {
    }

    public static final String switches = AppBasePaths.appSite + "/switches";

    public static final String switchByMac = switches + "/{switchMac}";

    public static final String switchPorts = switchByMac + "/ports";

    public static final String switchPort = switchByMac + "/ports/{port}";

    public static final String switchLags = switchByMac + "/lags";

    public static final String switchLag = switchByMac + "/lags/{lagId}";

    /**
     * A batch action with no switch MAC: /api/v2/app/sites/{siteKey}/cmd/switches/config.
     */
    public static final String switchConfigCommand = AppBasePaths.appSite + "/cmd/switches/config";

    public static final String switchCommand = AppBasePaths.appSite + "/cmd/switches/{switchMac}";

    public static final String portConfigCommand = switchCommand + "/ports/config";

    /**
     * Takes siteKey, switchMac and port, giving
     * /api/v2/app/sites/{siteKey}/cmd/switches/{switchMac}/ports/{port}/restart.
     */
    public static final String portRestartCommand = switchCommand + "/ports/{port}/restart";

    public static final String moveSwitchCommand = AppBasePaths.appSite + "/cmd/switches/move";

    public static final String forgetSwitchCommand = AppBasePaths.appSite + "/cmd/switches/forget";
}
