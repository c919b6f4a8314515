/*
 * Route templates for gateway queries and commands, built by appending segments so that each path
 * repeats its parent's {siteKey} placeholder.
 */
package com.jaltatia.omada.common.access;

public class GatewayApiPaths {

    public static final String gatewaysPath = "/api/v2/sites/{siteKey}/gateways";

    public static final String gatewayPath = gatewaysPath + "/{deviceMac}";

    public static final String gatewayPortsPath = gatewayPath + "/ports";

    /**
     * Commands use a separate /cmd/ tree; for example, moveGatewaysPath resolves to
     * /api/v2/sites/{siteKey}/cmd/gateways/move.
     */
    public static final String gatewaysCmdPath = "/api/v2/sites/{siteKey}/cmd/gateways";
    public static final String gatewayCmdPath = gatewaysCmdPath + "/{deviceMac}";
    public static final String gatewayInternetStatePath = gatewayCmdPath + "/internetState";
    public static final String moveGatewaysPath = gatewaysCmdPath + "/move";

}
