/*
 * Holds a single path, /api/info, which has no v2 segment and no placeholder.
 */
package com.jaltatia.omada.common.access;

public class SystemInfoEndpoints {

    public static final String apiInfo = "/api/info";

    private SystemInfoEndpoints() {
    }
}
