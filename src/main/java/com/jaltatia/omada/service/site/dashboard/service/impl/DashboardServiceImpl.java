/*
 * Manages each site's single dashboard page record, stored under the key "dashboard" and holding
 * an ordered list of tabs. createDashboard seeds overall, network and clients tabs from their
 * DashboardGroup defaults, and the list methods read the page back. The tab-changing methods run
 * inside siteWriteLocked, whose result is taken with get(). Each follows the same load, check,
 * mutate, save cycle, so a failed check returns before the save. updateTab and sortTabs share
 * updateTabFields, which enforces the snapshot-card rule, predefined-tab reset and name
 * uniqueness, and tabNameExists backs the uniqueness check for both adding and renaming.
 */
package com.jaltatia.omada.service.site.dashboard.service.impl;

import com.jaltatia.omada.apigateway.api.service.monitor.dashboard.TabQueryVO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.DashboardPageDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DashboardPageDO.TabDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.site.setting.DashboardPageRepository;
import com.jaltatia.omada.service.site.dashboard.DashboardGroup;
import com.jaltatia.omada.service.site.dashboard.DashboardWidget;
import com.jaltatia.omada.service.site.dashboard.service.DashboardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * The implementation of business methods.
 */
@KeepClassNameAndSetter
public class DashboardServiceImpl extends LockWrapperService implements DashboardService {

    private static final Logger log = LoggerFactory.getLogger(DashboardServiceImpl.class);
    /**
     * This is the upper bound on tabs per page: addTab refuses a new tab once the list holds
     * exactly eight.
     */
    private static final int MAX_TAB_COUNT = 8;
    @Autowired
    @Lazy
    DashboardPageRepository dashboardPageRepository;

    @Override
    public boolean createDashboard(String siteId) {
        // Creation is not idempotent: an existing page is left as is, and false tells the caller
        // nothing was written.
        if (dashboardPageRepository.findByKeyAndSite("dashboard", siteId) != null) {
            log.error("Dashboard already exist in site {}", siteId);
            return false;
        }
        // The default order is overall, network, clients, and each tab gets a new id and its
        // group's name, type and widget ids from resetTab.
        List<TabDO> tabs = new ArrayList<>(3);
        tabs.add(resetTab(DashboardGroup.OVERALL, null));
        tabs.add(resetTab(DashboardGroup.NETWORK, null));
        tabs.add(resetTab(DashboardGroup.CLIENTS, null));
        DashboardPageDO dpdo = new DashboardPageDO(siteId, tabs);
        dashboardPageRepository.save(dpdo);
        return true;
    }

    @Override
    public void deleteDashboard(String siteId) {
        dashboardPageRepository.removeByKeyAndSite("dashboard", siteId);
    }

    @Override
    public OperationResponse listTabsWithoutOverall(String siteId) {
        DashboardPageDO dpdo = dashboardPageRepository.findByKeyAndSite("dashboard", siteId);
        if (dpdo == null) {
            log.error("Dashboard page not exist in site {}", siteId);
            return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
        }
        // Only the first overall tab is dropped, and only from the loaded page object; nothing is
        // saved, so the stored page keeps it.
        Iterator<TabDO> it = dpdo.getTabs().iterator();
        while (it.hasNext()) {
            if (Objects.equals(it.next().getType(), DashboardGroup.OVERALL.getId())) {
                it.remove();
                break;
            }
        }
        return new OperationResponse(ErrorCode.OK, dpdo.getTabs());
    }

    @Override
    public OperationResponse listTabs(String siteId) {
        DashboardPageDO dpdo = dashboardPageRepository.findByKeyAndSite("dashboard", siteId);
        if (dpdo == null) {
            log.error("Dashboard page not exist in site {}", siteId);
            return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
        }
        return new OperationResponse(ErrorCode.OK, dpdo.getTabs());
    }

    @Override
    public OperationResponse addTab(String siteId, TabQueryVO tab) {
        // A missing name is rejected before siteWriteLocked is entered, so a bad request never
        // loads the page.
        if (tab == null || tab.getName() == null) {
            log.warn("Fail to add tab, no valid parameters found");
            return OperationResponse.PARAM_ERROR;
        }
        return siteWriteLocked(siteId, () -> {
            DashboardPageDO dpdo = dashboardPageRepository.findByKeyAndSite("dashboard", siteId);
            if (dpdo == null) {
                log.error("Dashboard page not exist in site {}", siteId);
                return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
            }
            // The test is equality, not greater-or-equal: with 8 tabs the add is refused, so 8 is
            // the most a page reaches through addTab.
            if (dpdo.getTabs().size() == MAX_TAB_COUNT) {
                log.warn("The number of tab has reached the limit.");
                return new OperationResponse(ErrorCode.TAB_REACH_LIMIT);
            }
            // check name duplication
            if (tabNameExists(tab.getName(), dpdo.getTabs())) {
                log.warn("{} already exist", tab.getName());
                return new OperationResponse(ErrorCode.TAB_NAME_DUPLICATED);
            }
            // Only the name is taken from the request; the tab gets a fresh id and the custom
            // type, and no cards are set.
            TabDO tdo = new TabDO();
            tdo.setId(StringUtil.generateId());
            tdo.setType(DashboardGroup.CUSTOM.getId());
            tdo.setName(tab.getName());
            if (dpdo.getTabs() != null) {
                dpdo.getTabs().add(tdo);
            } else {
                dpdo.setTabs(Collections.singletonList(tdo));
            }
            dashboardPageRepository.save(dpdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse removeTab(String siteId, String tabId) {
        return siteWriteLocked(siteId, () -> {
            DashboardPageDO dpdo = dashboardPageRepository.findByKeyAndSite("dashboard", siteId);
            if (dpdo == null) {
                log.error("Dashboard page not exist in site {}", siteId);
                return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
            }
            // An empty page counts as success, as there is nothing to remove.
            if (CollectionUtils.isEmpty(dpdo.getTabs())) {
                log.warn("Dashboard page in site {} contain no tab", siteId);
                return OperationResponse.SUCCESS;
            }
            // Tabs are matched by id. If none matches, the loop ends, the unchanged page is saved
            // and SUCCESS is returned, so an unknown id is not an error here.
            Iterator<TabDO> it = dpdo.getTabs().iterator();
            TabDO tdo = null;
            while (it.hasNext()) {
                tdo = it.next();
                if (Objects.equals(tabId, tdo.getId())) {
                    // Refusing the overall tab returns before the save, leaving the page stored as
                    // it was.
                    if (tdo.getType() == DashboardGroup.OVERALL.getId()) {
                        return new OperationResponse(ErrorCode.OVERALL_NOT_ALLOWED_DELETED);
                    }
                    it.remove();
                    break;
                }
            }
            dashboardPageRepository.save(dpdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse updateTab(String siteId, String tabId, TabQueryVO tab) {
        return siteWriteLocked(siteId, () -> {
            DashboardPageDO dpdo = dashboardPageRepository.findByKeyAndSite("dashboard", siteId);
            if (dpdo == null) {
                log.error("Dashboard page not exist in site {}", siteId);
                return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
            }
            if (CollectionUtils.isEmpty(dpdo.getTabs())) {
                log.warn("Dashboard page in site {} contain no tab", siteId);
                return OperationResponse.SUCCESS;
            }
            // Unlike in removeTab, an unknown id here is reported as TAB_NOT_EXIST.
            TabDO tdo = null;
            for (TabDO tmp : dpdo.getTabs()) {
                if (Objects.equals(tabId, tmp.getId())) {
                    tdo = tmp;
                    break;
                }
            }
            if (tdo == null) {
                log.warn("tab {} not exist", tabId);
                return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
            }
            // Passing false keeps the tab's cards, so only reset and renaming apply, though cards
            // in the request are still checked for the snapshot widget.
            ErrorCode code = updateTabFields(tab, tdo, dpdo, false);
            if (!code.isSuccess()) {
                log.warn("Fail to update tab {}, err is {}", tabId, code.getMessage());
                return new OperationResponse(code);
            }
            dashboardPageRepository.save(dpdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse sortTabs(String siteId, List<TabQueryVO> tabs) {
        return siteWriteLocked(siteId, () -> {
            DashboardPageDO dpdo = dashboardPageRepository.findByKeyAndSite("dashboard", siteId);
            if (dpdo == null) {
                log.error("Dashboard page not exist in site {}", siteId);
                return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
            }
            if (CollectionUtils.isEmpty(dpdo.getTabs())) {
                log.warn("Dashboard page in site {} contain no tab", siteId);
                return OperationResponse.SUCCESS;
            }
            // Each listed tab is found by id and updated with cards allowed. The first unknown id
            // or rejected update returns before the save, so earlier edits made in this loop are
            // not stored.
            for (TabQueryVO tabInsaneData : tabs) {
                TabDO tdo = null;
                for (TabDO tabDO : dpdo.getTabs()) {
                    if (Objects.equals(tabInsaneData.getId(), tabDO.getId())) {
                        tdo = tabDO;
                        break;
                    }
                }
                if (tdo == null) {
                    log.warn("tab {} not exist", tabInsaneData.getName());
                    return new OperationResponse(ErrorCode.TAB_NOT_EXIST);
                }
                ErrorCode code = updateTabFields(tabInsaneData, tdo, dpdo, true);
                if (!code.isSuccess()) {
                    log.warn("Fail to update tab {}, err is {}", tabInsaneData.getName(), code.getMessage());
                    return new OperationResponse(code);
                }
            }
            // Rebuilds the list in request order, dropping any tab absent from the request: a page
            // A, B, C sorted with [C, A] is saved as C, A. Every id was found above, so i always
            // equals the list size and add(i, ...) appends. An id listed twice stores that tab
            // twice.
            List<TabDO> sortedList = new ArrayList<>(tabs.size());
            for (int i = 0; i < tabs.size(); i++) {
                for (TabDO tabDO : dpdo.getTabs()) {
                    if (tabDO.getId().equals(tabs.get(i).getId())) {
                        sortedList.add(i, tabDO);
                        break;
                    }
                }
            }
            dpdo.setTabs(sortedList);
            dashboardPageRepository.save(dpdo);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Set tab to default. If tab is null a new one is generated, otherwise it is modified directly.
     */
    private TabDO resetTab(DashboardGroup group, TabDO tab) {
        // A new id is made only for a new tab, so resetting an existing tab keeps its id while its
        // name, type and cards return to the group's defaults.
        if (tab == null) {
            tab = new TabDO();
            tab.setId(StringUtil.generateId());
        }
        tab.setName(group.getName());
        tab.setType(group.getId());
        tab.setCards(group.getWidgetIds());
        return tab;
    }

    private ErrorCode updateTabFields(TabQueryVO source, TabDO target, DashboardPageDO dpdo, boolean updateCards) {
        // The stored type is mapped back to its group, and a type with no group is reported as
        // TAB_NOT_EXIST.
        DashboardGroup group = DashboardGroup.fromId(target.getType());
        if (group == null) {
            log.error("Invalid type of tab {}", target.getName());
            return ErrorCode.TAB_NOT_EXIST;
        }
        // the snapshot card is only allowed in the overall tab
        if (source.getCards() != null && source.getCards().contains(DashboardWidget.SYS_OMADAC_SNAPSHOT.getId())
                && group.getId() != DashboardGroup.OVERALL.getId()) {
            return ErrorCode.SYSTEN_CARD_NOT_ALLOWED_EDITED;
        }
        // Reset applies only to predefined groups with reset set to TRUE, and any name or cards
        // sent with it are ignored. A custom tab with reset true falls through to a normal update.
        if (group.isPredefined() && Boolean.TRUE.equals(source.getReset())) {
            resetTab(group, target);
            return ErrorCode.OK;
        }
        // update name of tab
        if (source.getName() != null && !Objects.equals(source.getName(), target.getName())) {
            // check name duplication
            if (tabNameExists(source.getName(), dpdo.getTabs())) {
                log.warn("{} already exist", source.getName());
                return ErrorCode.TAB_NAME_DUPLICATED;
            }
            // Sending the tab's current name skips the check, so a tab never clashes with itself;
            // any other tab with that name blocks the rename.
            target.setName(source.getName());
        }
        // Cards are replaced as a whole, not merged, and a null cards list leaves them unchanged.
        if (updateCards && source.getCards() != null) {
            target.setCards(source.getCards());
        }
        return ErrorCode.OK;
    }

    /**
     * The match is exact and case-sensitive through Objects.equals, and a null or empty list means
     * no clash.
     */
    private boolean tabNameExists(String tabName, List<TabDO> tabsEntity) {
        if (CollectionUtils.isEmpty(tabsEntity)) {
            return false;
        }
        boolean nameExist = false;
        for (TabDO tab : tabsEntity) {
            if (Objects.equals(tabName, tab.getName())) {
                nameExist = true;
                break;
            }
        }
        return nameExist;
    }
}
