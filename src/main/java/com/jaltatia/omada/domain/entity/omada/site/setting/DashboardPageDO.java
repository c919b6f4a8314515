/*
 * Dashboard setting document of a site, kept in the shared sitesetting collection and told apart
 * from the other settings by its key and its "dashboard" type alias.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The dashboard tabs of a site, stored under the "dashboard" setting key.
 */
@Document(collection = "sitesetting")
@TypeAlias("dashboard")
@Getter
@Setter
public class DashboardPageDO extends AbstractSiteSettingDO {

    private List<TabDO> tabs;

    public DashboardPageDO() {
        this.key = SettingKeys.KEY_DASHBOARD;
    }

    public DashboardPageDO(String site, List<TabDO> tabs) {
        // Runs the no-argument constructor first, so key is set before site and tabs are filled.
        this();
        this.site = site;
        this.tabs = tabs;
    }

    /**
     * One dashboard tab.
     */
    @Getter
    @Setter
    public static class TabDO {

        private String id;

        private String name;

        private Integer type;

        private List<Integer> cards;
    }
}
