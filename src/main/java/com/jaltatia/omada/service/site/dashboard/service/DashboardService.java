package com.jaltatia.omada.service.site.dashboard.service;

import com.jaltatia.omada.apigateway.api.service.monitor.dashboard.TabQueryVO;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.List;

/**
 * Operations on the dashboard page of a site. Each site holds at most one page, stored under the
 * key "dashboard", and every method below works on its tabs.
 */
public interface DashboardService {

    /**
     * Add dashboard page to the site.
     *
     * @param siteId the id of the site
     * @return true for success and false for failure
     */
    boolean createDashboard(String siteId);

    /**
     * Delete dashboard page of the site.
     *
     * @param siteId the id of the site
     */
    void deleteDashboard(String siteId);

    /**
     * Get the tabs of dashboard page without the overall tab.
     *
     * @param siteId the id of the site
     * @return operation result
     */
    OperationResponse listTabsWithoutOverall(String siteId);

    /**
     * Get all tabs of dashboard page.
     *
     * @param siteId the id of the site
     * @return all tabs of dashboard page
     */
    OperationResponse listTabs(String siteId);

    /**
     * Add custom tab.
     *
     * @param siteId the id of the site
     * @param tab tab info, all fields except name will be ignored
     * @return operation result
     */
    OperationResponse addTab(String siteId, TabQueryVO tab);

    /**
     * Remove tab, the overall tab can not be removed.
     *
     * @param siteId the id of the site
     * @param tabId id of the tab
     * @return operation result
     */
    OperationResponse removeTab(String siteId, String tabId);

    /**
     * Update tab.
     *
     * @param siteId the id of the site
     * @param tabId id of the tab
     * @param tab tab info
     * @return operation result
     */
    OperationResponse updateTab(String siteId, String tabId, TabQueryVO tab);

    /**
     * Update tab list sorting.
     *
     * @param siteId the id of the site
     * @param tabs new sorted tab list, names and cards of the tabs are updated as well
     * @return operation result
     */
    OperationResponse sortTabs(String siteId, List<TabQueryVO> tabs);
}
