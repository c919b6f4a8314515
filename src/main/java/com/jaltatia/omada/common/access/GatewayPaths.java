package com.jaltatia.omada.common.access;

/**
 * Gateway API endpoint path constants.
 */
public class GatewayPaths {

    /**
     * Holds constants only, so the private constructor blocks instances. The {siteKey} and
     * {deviceMac} placeholders stay unexpanded in these strings.
     */
    private GatewayPaths() {}

    // ---- Queries ----

    /** Gateway device list. */
    public static final String gatewayList = "/api/v2/sites/{siteKey}/gateways";

    /** Single gateway. */
    public static final String gatewayByMac = "/api/v2/sites/{siteKey}/gateways/{deviceMac}";

    /** Ports of a gateway. */
    public static final String gatewayPorts = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/ports";

    // ---- Commands ----

    /** Commands on gateways. */
    public static final String cmdGateways = "/api/v2/sites/{siteKey}/cmd/gateways";

    /** Commands on a single gateway. */
    public static final String cmdGatewayByMac = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}";

    /** Gateway internet state. */
    public static final String cmdInternetState = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/internetState";

    /** Gateway IPv6 state. */
    public static final String cmdIpv6State = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/ipv6State";

    /** Move gateways. */
    public static final String cmdMoveGateways = "/api/v2/sites/{siteKey}/cmd/gateways/move";
}
