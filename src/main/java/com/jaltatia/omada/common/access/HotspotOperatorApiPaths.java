package com.jaltatia.omada.common.access;

/**
 * Operator paths are per site, but currentHotspotPath has no {siteKey} placeholder.
 */
public class HotspotOperatorApiPaths {

    /** The constant operatorsPath. */
    public static final String operatorsPath = "/api/v2/hotspot/sites/{siteKey}/operators";

    /** The constant operatorPath. */
    public static final String operatorPath = operatorsPath + "/{id}";

    /** The constant operatorSwitchPath. */
    public static final String operatorSwitchPath = "/api/v2/hotspot/sites/{siteKey}/cmd/operators/{id}/switch";

    /** The constant currentHotspotPath. */
    public static final String currentHotspotPath = "/api/v2/hotspot/current";
}
