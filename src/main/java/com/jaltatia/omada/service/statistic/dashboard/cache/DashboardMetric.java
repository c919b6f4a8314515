/*
 * Metrics that, paired with a query type, select distinct DashboardCache entries.
 */
package com.jaltatia.omada.service.statistic.dashboard.cache;

public enum DashboardMetric {

    TOTAL_TRAFFIC, TRAFFIC_ACTIVITIES, MOST_ACTIVE_AP, TRAFFIC_DISTRIBUTION
}
