/*
 * Lists the gateway paths of a site, pairing plain /gateways paths with /cmd/gateways paths for
 * actions.
 */
package com.jaltatia.omada.common.access;

public class GatewayUrls {
    private GatewayUrls() {
    }

    // 列出指定的Gateway信息或所有的Gateway信息,获取指定的 Gateway 信息,配置指定的 Gateway,删除指定的 Gateway
    public static final String gateways = "/api/v2/sites/{siteKey}/gateways";
    public static final String gatewayByMac = "/api/v2/sites/{siteKey}/gateways/{deviceMac}";

    public static final String gatewayPorts = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/ports";

    public static final String gatewayCommand = "/api/v2/sites/{siteKey}/cmd/gateways";

    /**
     * Same tail as gatewayByMac but behind /cmd, so the two expand to different endpoints for the
     * same {deviceMac}.
     */
    public static final String gatewayCommandByMac = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}";

    public static final String gatewayInternetState = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/internetState";
    public static final String moveGateways = "/api/v2/sites/{siteKey}/cmd/gateways/move";

}
