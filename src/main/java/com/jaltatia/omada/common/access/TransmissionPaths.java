/*
 * Groups site transmission setting paths. Each collection sits under /setting/transmission and has
 * an item path that adds an id placeholder, while the modifyIndex commands sit under /cmd.
 */
package com.jaltatia.omada.common.access;

public class TransmissionPaths {
    private TransmissionPaths() {
    }

    public static final String STATIC_ROUTINGS_PATH = "/api/v2/sites/{siteKey}/setting/transmission/staticRoutings";

    public static final String STATIC_ROUTING_PATH = STATIC_ROUTINGS_PATH + "/{staticRoutingId}";

    public static final String POLICY_ROUTINGS_PATH = "/api/v2/sites/{siteKey}/setting/transmission/policyRoutings";

    public static final String POLICY_ROUTING_PATH = POLICY_ROUTINGS_PATH + "/{policyRoutingId}";

    /**
     * This modifyIndex command sits under /cmd rather than /setting/transmission, so it does not
     * derive from POLICY_ROUTINGS_PATH.
     */
    public static final String POLICY_ROUTINGS_MODIFY_INDEX_PATH = "/api/v2/sites/{siteKey}/cmd/policyRoutings/modifyIndex";

    public static final String PORT_FORWARDINGS_PATH = "/api/v2/sites/{siteKey}/setting/transmission/portForwardings";

    public static final String PORT_FORWARDING_PATH = PORT_FORWARDINGS_PATH + "/{portForwardingId}";

    /**
     * No item path is defined for ALG.
     */
    public static final String ALG_PATH = "/api/v2/sites/{siteKey}/setting/transmission/alg";

    public static final String SESSION_LIMITS_PATH = "/api/v2/sites/{siteKey}/setting/transmission/sessionLimits";

    public static final String SESSION_LIMIT_PATH = SESSION_LIMITS_PATH + "/{sessionLimitId}";

    public static final String SESSION_LIMITS_MODIFY_INDEX_PATH = "/api/v2/sites/{siteKey}/cmd/sessionLimits/modifyIndex";

    public static final String BANDWIDTH_CONTROLS_PATH = "/api/v2/sites/{siteKey}/setting/transmission/bandwidthControls";

    /**
     * Resolves to
     * /api/v2/sites/{siteKey}/setting/transmission/bandwidthControls/{bandwidthControlId}.
     */
    public static final String BANDWIDTH_CONTROL_PATH = BANDWIDTH_CONTROLS_PATH + "/{bandwidthControlId}";

    /**
     * Follows the same /cmd/.../modifyIndex pattern as the policy routing and session limit paths.
     */
    public static final String BANDWIDTH_CONTROLS_MODIFY_INDEX_PATH = "/api/v2/sites/{siteKey}/cmd/bandwidthControls/modifyIndex";

}
