/*
 * Holds the RF planning paths of a site: a /cmd path for running planning, reads for the current
 * result, the experience index and history, and a by-id history path.
 */
package com.jaltatia.omada.common.access;

public class RfPlanningUrls {

    private RfPlanningUrls() {
    }

    //执行射频规划命令
    public static final String rfPlanningCommand = "/api/v2/sites/{siteKey}/cmd/rfPlanning";
    //获取当前的射频规划结果
    public static final String rfPlanning = "/api/v2/sites/{siteKey}/rfPlanning";
    //获取体验指数
    public static final String experienceIndex = "/api/v2/sites/{siteKey}/experienceIndex";
    //获取射频规划历史中的信息
    public static final String planningHistory = "/api/v2/sites/{siteKey}/planningHistory";
    //根据ID来获取射频规划历史中的信息
    public static final String planningHistoryById = "/api/v2/sites/{siteKey}/planningHistory/{id}";
}
