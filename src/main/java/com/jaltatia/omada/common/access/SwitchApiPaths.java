package com.jaltatia.omada.common.access;

/**
 * Holds switch endpoint paths for one site. Read paths go down from switches/{switchMac} to
 * ports/{port} and lags/{lagId}. Command paths put cmd before switches and end in config, restart,
 * move or forget.
 */
public abstract class SwitchApiPaths {
    private SwitchApiPaths() {}

    public static final String switchesPath = "/api/v2/app/sites/{siteKey}/switches" ;
    public static final String switchPath = "/api/v2/app/sites/{siteKey}/switches/{switchMac}";
    public static final String switchPortsPath = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/ports";
    public static final String switchPortPath = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/ports/{port}";
    public static final String switchLagsPath = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/lags";
    public static final String switchLagPath = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/lags/{lagId}";

    /**
     * The config, move and forget commands take no {switchMac}, while the per-switch, port config
     * and port restart commands need it.
     */
    public static final String switchConfigCmdPath = "/api/v2/app/sites/{siteKey}/cmd/switches/config";
    /**
     * SiteApiPaths declares a constant with the same name pointing to a different path, so static
     * imports of both classes would clash.
     */
    public static final String switchCmdPath = "/api/v2/app/sites/{siteKey}/cmd/switches/{switchMac}";
    public static final String switchPortsConfigCmdPath = "/api/v2/app/sites/{siteKey}/cmd/switches/{switchMac}/ports/config";
    public static final String switchPortRestartCmdPath = "/api/v2/app/sites/{siteKey}/cmd/switches/{switchMac}/ports/{port}/restart";
    public static final String switchMovePath = "/api/v2/app/sites/{siteKey}/cmd/switches/move";
    public static final String switchForgetPath = "/api/v2/app/sites/{siteKey}/cmd/switches/forget";
}
