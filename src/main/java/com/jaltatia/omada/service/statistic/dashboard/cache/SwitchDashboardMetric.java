/*
 * Metrics that, paired with a query type, select distinct SwitchDashboardCache entries.
 */
package com.jaltatia.omada.service.statistic.dashboard.cache;

public enum SwitchDashboardMetric {

    MOST_ACTIVE_SWITCH, TRAFFIC_DISTRIBUTION
}
