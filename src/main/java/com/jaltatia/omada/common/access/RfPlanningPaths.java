/*
 * Lists RF planning paths as full literals under /api/v2/sites/{siteKey}. Commands sit under
 * /cmd/rfPlanning and reads under /rfPlanning.
 */
package com.jaltatia.omada.common.access;

public class RfPlanningPaths {

    private RfPlanningPaths() {}

    public static final String RF_PLANNING_CMD_PATH = "/api/v2/sites/{siteKey}/cmd/rfPlanning";

    /**
     * Resolves to the command path plus /cancel, but it is written as a separate literal, so edit
     * both together.
     */
    public static final String RF_PLANNING_CANCEL_PATH = "/api/v2/sites/{siteKey}/cmd/rfPlanning/cancel";

    public static final String RF_PLANNING_PATH = "/api/v2/sites/{siteKey}/rfPlanning";

    public static final String RF_PLANNING_RESULT_PATH = "/api/v2/sites/{siteKey}/rfPlanning/result";

    public static final String EXPERIENCE_INDEX_PATH = "/api/v2/sites/{siteKey}/experienceIndex";

    public static final String PLANNING_HISTORY_PATH = "/api/v2/sites/{siteKey}/planningHistory";

    /**
     * This is PLANNING_HISTORY_PATH with an {id} segment added. Both are literals, so keep them in
     * step.
     */
    public static final String PLANNING_HISTORY_ITEM_PATH = "/api/v2/sites/{siteKey}/planningHistory/{id}";

    public static final String RF_PLANNING_EXCLUDE_APS_PATH = "/api/v2/sites/{siteKey}/rfPlanning/excludeAps";

}
