/*
 * Route templates for neighbor and client insight on a site.
 */
package com.jaltatia.omada.common.access;

public class InsightApiPaths {

    /**
     * This prefix is kept private, so only the paths built from it are visible; the scan command
     * lies outside it, under /cmd/.
     */
    private static final String insightPath = "/api/v2/sites/{siteKey}/insight";


    public static final String neighborsPath = insightPath + "/neighbors";

    public static final String neighborPath = insightPath + "/neighbors/{id}";

    public static final String clientsPath = insightPath + "/clients";

    public static final String neighborScanPath = "/api/v2/sites/{siteKey}/cmd/neighbors/scan";
}
