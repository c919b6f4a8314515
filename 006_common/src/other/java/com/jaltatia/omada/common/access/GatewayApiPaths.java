/*
 * Holds gateway endpoint paths within one site. Read paths follow the form gateways/{deviceMac},
 * and command paths put a cmd segment before gateways.
 */
package com.jaltatia.omada.common.access;

public class GatewayApiPaths {

    private GatewayApiPaths() {}

    public static final String gatewaysPath = "/api/v2/app/sites/{siteKey}/gateways";
    public static final String gatewayPath = "/api/v2/app/sites/{siteKey}/gateways/{deviceMac}";
    public static final String gatewayPortsPath = "/api/v2/app/sites/{siteKey}/gateways/{deviceMac}/ports";
    /**
     * The cmd segment sits right after {siteKey}, so command paths differ from the read paths
     * above at that position.
     */
    public static final String gatewayCmdPath = "/api/v2/app/sites/{siteKey}/cmd/gateways";
    public static final String gatewayCmdDetailPath = "/api/v2/app/sites/{siteKey}/cmd/gateways/{deviceMac}";
    public static final String gatewayInternetStatePath = "/api/v2/app/sites/{siteKey}/cmd/gateways/{deviceMac}/internetState";
    /**
     * Move needs no {deviceMac}, unlike the per-device command paths above it.
     */
    public static final String gatewayMovePath = "/api/v2/app/sites/{siteKey}/cmd/gateways/move";

}
