/*
 * Wraps the one dashboard page that backup writes and that restore and site import read back.
 */
package com.jaltatia.omada.service.site.dashboard.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.setting.DashboardPageDO;

public class DashboardDTO {

    /**
     * This is null when the backed-up site had no page.
     */
    private DashboardPageDO dashboardPageDO;

    public DashboardPageDO getDashboardPageDO() {
        return dashboardPageDO;
    }

    public void setDashboardPageDO(DashboardPageDO dashboardPageDO) {
        this.dashboardPageDO = dashboardPageDO;
    }

}
