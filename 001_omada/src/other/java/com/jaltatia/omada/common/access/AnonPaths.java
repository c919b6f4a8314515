/*
 * Holds fixed URL paths for anonymous v2 endpoints, each one a complete literal under /api/v2/anon
 * that needs no placeholder.
 */
package com.jaltatia.omada.common.access;

public class AnonPaths {

    public static final String wizardConfigCommand = "/api/v2/anon/cmd/wizardConfig";

    public static final String initialization = "/api/v2/anon/initialization";

    public static final String anonDevices = "/api/v2/anon/devices";

    public static final String controllerInfo = "/api/v2/anon/controllerInfo";
}
