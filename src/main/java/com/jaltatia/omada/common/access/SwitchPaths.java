/*
 * Lists switch endpoint paths for a site by joining the private /switches segment to a literal
 * site prefix. Reads sit under /api/v2/sites/{siteKey}/switches, and commands use the same prefix
 * with /cmd before /switches. Per-switch paths use {switchMac}, and the port, LAG, network and
 * static routing items each add their own placeholder.
 */
package com.jaltatia.omada.common.access;

public class SwitchPaths {

    private SwitchPaths() {
    }

    private static final String SWITCHES_SEGMENT = "/switches";

    public static final String SWITCHES_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT;

    public static final String SWITCH_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}";

    public static final String SWITCH_PORTS_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/ports";

    public static final String SWITCH_PORT_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/ports/{port}";

    public static final String SWITCH_CLIENTS_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/clients";

    public static final String SWITCH_LAGS_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/lags";

    public static final String SWITCH_LAG_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/lags/{lagId}";

    /**
     * Per-switch command base. The port config and port restart paths append to it, for example
     * .../cmd/switches/{switchMac}/ports/{port}/restart.
     */
    public static final String SWITCH_CMD_PATH =
            "/api/v2/sites/{siteKey}/cmd" + SWITCHES_SEGMENT + "/{switchMac}";

    public static final String SWITCH_PORTS_CONFIG_PATH = SWITCH_CMD_PATH + "/ports/config";

    /**
     * The config, move and forget command paths carry no {switchMac} and end in a literal segment
     * at the switches level.
     */
    public static final String SWITCHES_CONFIG_PATH =
            "/api/v2/sites/{siteKey}/cmd" + SWITCHES_SEGMENT + "/config";

    public static final String SWITCHES_MOVE_PATH =
            "/api/v2/sites/{siteKey}/cmd" + SWITCHES_SEGMENT + "/move";

    public static final String SWITCHES_FORGET_PATH =
            "/api/v2/sites/{siteKey}/cmd" + SWITCHES_SEGMENT + "/forget";

    public static final String SWITCH_PORT_RESTART_PATH = SWITCH_CMD_PATH + "/ports/{port}/restart";

    /**
     * Site-wide ports path without {switchMac}. /switches/ports has the same shape as SWITCH_PATH
     * with switchMac equal to ports.
     */
    public static final String ALL_SWITCH_PORTS_PATH = "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/ports";

    public static final String SWITCH_NETWORKS_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/networks";

    public static final String SWITCH_NETWORK_PATH =
            "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/networks/{networkId}";

    /**
     * Static routings here are scoped to one switch, unlike the site-level routings in
     * TransmissionPaths.
     */
    public static final String SWITCH_STATIC_ROUTINGS_PATH = "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/staticRoutings";

    public static final String SWITCH_STATIC_ROUTING_PATH = "/api/v2/sites/{siteKey}" + SWITCHES_SEGMENT + "/{switchMac}/staticRoutings/{staticRoutingId}";

}
