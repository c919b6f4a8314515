/*
 * Callback that takes the id of a deleted site.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

public interface NeighborSiteDeleteListener {

    void onSiteDeleted(String siteId);
}
