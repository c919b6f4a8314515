/*
 * Builds the app component endpoint paths. The abstract class and private constructor together
 * block instances.
 */
package com.jaltatia.omada.common.access;

public abstract class AppComponentPaths {
    private AppComponentPaths() {
    }

    public static final String APP_ANON_COMPONENTS_PATH = "/api/v2/app/anon/components";

    public static final String APP_COMPONENTS_PATH = "/api/v2/app/components";

    /**
     * Each per-device path adds a type segment and a {mac} placeholder to APP_COMPONENTS_PATH,
     * giving for example /api/v2/app/components/ap/{mac}.
     */
    public static final String AP_COMPONENT_PATH = APP_COMPONENTS_PATH + "/ap/{mac}";

    public static final String SWITCH_COMPONENT_PATH = APP_COMPONENTS_PATH + "/switch/{mac}";

    public static final String GATEWAY_COMPONENT_PATH = APP_COMPONENTS_PATH + "/gateway/{mac}";
}
