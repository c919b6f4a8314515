/*
 * Lists component paths in the app API, an anonymous list plus per-device-type paths keyed by
 * {mac}.
 */
package com.jaltatia.omada.common.access;

public abstract class AppComponentPaths {

    private AppComponentPaths() {
    }

    public static final String anonComponents =
            "/api/v2/app/anon/components";
    
    public static final String components =
            "/api/v2/app/components";

    /**
     * Resolves to /api/v2/app/components/ap/{mac}; the switch and gateway paths follow the same
     * pattern.
     */
    public static final String apComponent =
            components +"/ap/{mac}";

    public static final String switchComponent =
        components +"/switch/{mac}";

    public static final String gatewayComponent =
        components +"/gateway/{mac}";
    
}
