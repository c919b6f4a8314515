/*
 * Defines gateway paths for a site in the app API: reads under /gateways/{deviceMac}, and actions
 * under /cmd/gateways, with or without a MAC.
 */
package com.jaltatia.omada.common.access;

public class AppGatewayPaths {

    private AppGatewayPaths() {
    }

    public static final String gateways = AppBasePaths.appSite + "/gateways";

    public static final String gatewayByMac = gateways + "/{deviceMac}";

    public static final String gatewayPorts = gatewayByMac + "/ports";

    public static final String gatewayCommand = AppBasePaths.appSite + "/cmd/gateways";

    public static final String gatewayCommandByMac = gatewayCommand + "/{deviceMac}";

    /**
     * Resolves to /api/v2/app/sites/{siteKey}/cmd/gateways/{deviceMac}/internetState.
     */
    public static final String internetStateCommand = gatewayCommandByMac + "/internetState";

    public static final String moveGatewayCommand = gatewayCommand + "/move";
}
