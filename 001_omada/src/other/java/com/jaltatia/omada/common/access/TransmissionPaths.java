/*
 * Defines transmission setting paths for a site. Static routing, policy routing, port forwarding,
 * session limits and bandwidth control each have a list path and a per-item path. Policy routing,
 * session limits and bandwidth control also have a modifyIndex command, which sits under /cmd
 * instead of /setting/transmission. The ALG path is a single setting with no item id.
 */
package com.jaltatia.omada.common.access;

public class TransmissionPaths {
    public TransmissionPaths() {
    }

    /**
     * Every path needs siteKey, and the per-item form below adds {staticRoutingId}.
     */
    public static final String staticRoutings = "/api/v2/sites/{siteKey}/setting/transmission/staticRoutings";

    public static final String staticRouting = "/api/v2/sites/{siteKey}/setting/transmission/staticRoutings/{staticRoutingId}";

    public static final String policyRoutings = "/api/v2/sites/{siteKey}/setting/transmission/policyRoutings";

    public static final String policyRouting = "/api/v2/sites/{siteKey}/setting/transmission/policyRoutings/{policyRoutingId}";

    /**
     * Reorders the policy routing list. The path is
     * /api/v2/sites/{siteKey}/cmd/policyRoutings/modifyIndex and has no item id.
     */
    public static final String policyRoutingIndexCommand = "/api/v2/sites/{siteKey}/cmd/policyRoutings/modifyIndex";

    public static final String portForwardings = "/api/v2/sites/{siteKey}/setting/transmission/portForwardings";

    public static final String portForwarding = "/api/v2/sites/{siteKey}/setting/transmission/portForwardings/{portForwardingId}";

    /**
     * Single setting object, so it has no list or per-item variant.
     */
    public static final String algSetting = "/api/v2/sites/{siteKey}/setting/transmission/alg";

    public static final String sessionLimits = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits";

    public static final String sessionLimit = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits/{sessionLimitId}";

    public static final String sessionLimitIndexCommand = "/api/v2/sites/{siteKey}/cmd/sessionLimits/modifyIndex";

    public static final String bandwidthControls = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls";

    public static final String bandwidthControl = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls/{bandwidthControlId}";

    public static final String bandwidthControlIndexCommand = "/api/v2/sites/{siteKey}/cmd/bandwidthControls/modifyIndex";
}
