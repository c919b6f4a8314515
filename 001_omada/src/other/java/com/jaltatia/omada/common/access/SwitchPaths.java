/*
 * Defines switch URL paths for the site API. Reads extend /api/v2/sites/{siteKey}/switches,
 * per-switch reads extend the {switchMac} path, and actions sit under /cmd/switches with either a
 * switch MAC or a batch verb.
 */
package com.jaltatia.omada.common.access;

public class SwitchPaths {
    /**
     * Kept private, so every public path that uses it ends up with the same /switches spelling.
     */
    private static final String switchesSegment = "/switches";

    public static final String switches = "/api/v2/sites/{siteKey}" + switchesSegment;

    public static final String switchByMac = switches + "/{switchMac}";

    public static final String switchPorts = switchByMac + "/ports";

    public static final String switchPort = switchByMac + "/ports/{port}";

    public static final String switchClients = switchByMac + "/clients";

    public static final String switchLags = switchByMac + "/lags";

    public static final String switchLag = switchByMac + "/lags/{lagId}";

    /**
     * Resolves to /api/v2/sites/{siteKey}/cmd/switches/{switchMac}, and both port config and port
     * restart extend it.
     */
    public static final String switchCommand = "/api/v2/sites/{siteKey}/cmd" + switchesSegment + "/{switchMac}";

    public static final String portConfigCommand = switchCommand + "/ports/config";

    /**
     * Batch actions such as config, move and forget take no switch MAC, so only siteKey is needed.
     */
    public static final String switchesConfigCommand = "/api/v2/sites/{siteKey}/cmd" + switchesSegment + "/config";

    public static final String moveSwitchCommand = "/api/v2/sites/{siteKey}/cmd" + switchesSegment + "/move";

    public static final String forgetSwitchCommand = "/api/v2/sites/{siteKey}/cmd" + switchesSegment + "/forget";

    public static final String restartPortCommand = switchCommand + "/ports/{port}/restart";

    /**
     * Site-wide port list without a switch MAC: /api/v2/sites/{siteKey}/switches/ports.
     */
    public static final String allSwitchPorts = switches + "/ports";
}
