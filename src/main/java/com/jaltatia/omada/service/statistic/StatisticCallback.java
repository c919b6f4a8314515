package com.jaltatia.omada.service.statistic;

/**
 * Callback invoked with the id of a site.
 */
public interface StatisticCallback {

    void onSiteDeleted(String siteId);
}
