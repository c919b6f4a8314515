/*
 * Holds the single per-site DDNS path, which lives under the insight branch.
 */
package com.jaltatia.omada.common.access;

public class DdnsEndpoints {

    public static final String ddnsSettings = "/api/v2/sites/{siteKey}/insight/ddns";

    private DdnsEndpoints() {
    }
}
