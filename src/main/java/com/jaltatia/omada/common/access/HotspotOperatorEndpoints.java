/*
 * Holds hotspot operator paths under /api/v2/hotspot; all but hotspotCurrent take a site key, and
 * the {id} paths point at a single operator.
 */
package com.jaltatia.omada.common.access;

public class HotspotOperatorEndpoints {

    public static final String hotspotOperators = "/api/v2/hotspot/sites/{siteKey}/operators";

    public static final String hotspotOperator = "/api/v2/hotspot/sites/{siteKey}/operators/{id}";

    public static final String switchOperator = "/api/v2/hotspot/sites/{siteKey}/cmd/operators/{id}/switch";

    public static final String hotspotCurrent = "/api/v2/hotspot/current";

    private HotspotOperatorEndpoints() {
    }
}
