/*
 * Serves site-management calls from the API layer. Adding, deleting, switching and favoriting
 * sites are handed to SiteService, while the site list is built here. getSiteList takes one of two
 * paths: a repository-sorted grid when sorts are given, or an in-memory path that loads every
 * site, puts the user's favorites first, then searches and pages. Both paths turn each SiteDO into
 * a SiteSummaryVO through fillSiteSummary, which combines stored device counts, the real-time
 * device cache, client counts and log counts. Site scenarios live in one stored record that
 * addScenario changes under the inherited global write lock and getScenarios reads without it.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteSummaryVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.ScenarioVO;
import com.jaltatia.omada.common.cache.query.impl.QueryImpl;
import com.jaltatia.omada.common.cache.query.Query;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.entity.omada.global.setting.SiteScenarioDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.SiteScenarioRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.log.OmadaLogService;
import com.jaltatia.omada.service.site.SiteService;
import com.jaltatia.omada.service.user.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SiteApiServiceImpl extends LockWrapperService implements SiteApiService {

    private static final Logger logger = LoggerFactory.getLogger(SiteApiServiceImpl.class);

    /**
     * Unlike the two repositories, which are field-autowired, this and the other service fields
     * are filled only through the setters at the end of the class and are used without null
     * checks.
     */
    private SiteService siteService;

    private SiteRepoService siteRepoService;

    @Autowired
    private DeviceRepository deviceRepository;

    @Autowired
    private SiteScenarioRepository siteScenarioRepository;

    private ClientMtrService clientMtrService;

    private OmadaLogService omadaLogService;

    private UserService userService;

    /**
     * Rejects a null VO with PARAM_ERROR and otherwise returns SiteService's response unchanged.
     */
    @Override
    public OperationResponse addSite(SiteVO siteVO, ControlType controlType) {
        if (siteVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        SiteDO siteDO = new SiteDO();
        BeanUtils.copyProperties(siteVO, siteDO);
        // Set after the property copy so it overrides any primary value the copy brought across
        // from the request.
        siteDO.setPrimary(false);

        OperationResponse response = siteService.addSite(siteDO, true, controlType);
        if (response.success()) {
            // The SITE_ADD entry records user name, IP, site name, time zone and region, and is
            // written only when SiteService reports success.
            OmadaLogger.log(LogEnum.SITE_ADD, new String[] {
                    ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp(), siteDO.getName(),
                    siteDO.getTimeZone(), siteDO.getRegion() });
        }
        return response;
    }

    @Override
    public OperationResponse deleteSite(String siteKey, ControlType controlType) {
        // Operator info for the removal is built from the current user's name and IP.
        return siteService.removeSite(siteKey, controlType, false, UserInfoDTO.userOperateInfo(ControllerMode.getCurrentUserName(),
                ControllerMode.getCurrentUserIp()));
    }

    @Override
    public OperationResponse switchSite(String siteKey, ControlType controlType) {
        return siteService.switchSite(siteKey, controlType);
    }

    /**
     * An empty or null sort list sends the request down the in-memory path, which applies
     * favorites ordering and the search key. With sorts present, siteRepoService.getSiteGrid sorts
     * and pages the translated query, and favorites ordering is not applied.
     */
    @Override
    public OperationResponse getSiteList(QueryDataVO queryDataVO, ControlType controlType) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        if (CollectionUtils.isEmpty(queryDataVO.getSorts())) {
            return getPagedSiteList(queryDataVO, controlType);
        }

        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "site");
        Grid<SiteDO> siteDOGrid = siteRepoService.getSiteGrid(queryData);

        List<SiteSummaryVO> siteSummaryVOs = new ArrayList<>();
        for (SiteDO siteDO : siteDOGrid.getData()) {
            SiteSummaryVO siteSummaryVO = new SiteSummaryVO();
            fillSiteSummary(siteDO, siteSummaryVO);
            siteSummaryVOs.add(siteSummaryVO);
        }

        // Page number and size are read back from the grid's own QueryData rather than from the
        // request.
        GridVO<SiteSummaryVO> siteSummaryVOGridVO = new GridVO<>(siteDOGrid.getTotalRows(), siteDOGrid.getQueryData().getCurrentPage(),
                siteDOGrid.getQueryData().getCurrentPageSize());
        siteSummaryVOGridVO.setData(siteSummaryVOs);

        return new OperationResponse(ErrorCode.OK, siteSummaryVOGridVO);
    }

    @Override
    public OperationResponse addScenario(ScenarioVO scenarioVO) {
        // The read, check, append and save of the shared scenario record all run inside the global
        // write lock. The block's result is unwrapped with get().
        return globalWriteLocked(() -> {
            String name = scenarioVO.getName();
            // All scenarios are kept in a single record with id "siteScenario". getScenarios reads
            // the same record.
            SiteScenarioDO siteScenarioDO = siteScenarioRepository.findById("siteScenario").orElse(null);
            if (siteScenarioDO == null) {
                logger.warn("Failed to find any site scenario.");
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST, Collections.emptyList());
            }

            List<String> scenarios = siteScenarioDO.getScenarios();
            // A missing list is replaced and attached to the record, so the save below stores the
            // new entry.
            if (scenarios == null) {
                scenarios = new ArrayList<>();
                siteScenarioDO.setScenarios(scenarios);
            }

            // A name already present, matched exactly by String equality, is refused with
            // SCENARIO_EXIST, and the list is returned unchanged.
            if (scenarios.contains(name)) {
                return new OperationResponse(ErrorCode.SCENARIO_EXIST, scenarios);
            }

            // The limit check comes after the duplicate check. With a maximum of 10, a list of 9
            // accepts one more name, but a list of 10 returns SCENARIO_REACH_LIMIT.
            if (scenarios.size() >= ClientQuota.getMaxSiteScenarioNum()) {
                return new OperationResponse(ErrorCode.SCENARIO_REACH_LIMIT, scenarios);
            }

            scenarios.add(name);
            siteScenarioRepository.save(siteScenarioDO);

            return new OperationResponse(ErrorCode.OK, scenarios);
        }).get();
    }

    @Override
    public OperationResponse getScenarios() {
        SiteScenarioDO siteScenarioDO = siteScenarioRepository.findById("siteScenario").orElse(null);
        if (siteScenarioDO == null) {
            logger.warn("Failed to find any site scenario.");
            return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST, Collections.emptyList());
        }

        // The list may be null here, since only addScenario replaces a missing list.
        return new OperationResponse(ErrorCode.OK, siteScenarioDO.getScenarios());
    }

    @Override
    public OperationResponse addFavoriteSite(String siteKey, ControlType controlType) {
        return siteService.addFavoriteSite(siteKey, controlType);
    }

    @Override
    public OperationResponse removeFavoriteSite(String siteKey, ControlType controlType) {
        return siteService.removeFavoriteSite(siteKey, controlType);
    }

    /**
     * totalRows starts as the count of all sites and changes only when a search key narrows the
     * set.
     */
    private OperationResponse getPagedSiteList(QueryDataVO queryDataVO, ControlType controlType) {
        List<SiteDO> siteDOS = siteRepoService.listAllSites();
        long totalRows = siteDOS.size();

        // Favorites are moved to the front before summaries are built, so that order carries into
        // every page.
        siteDOS = sortFavoritesFirst(siteDOS, controlType);

        List<SiteSummaryVO> siteSummaryVOs = new ArrayList<>();

        // Summaries, with all their repository, cache and client lookups, are built for every site
        // before search and paging cut the list down.
        for (SiteDO siteDO : siteDOS) {
            SiteSummaryVO siteSummaryVO = new SiteSummaryVO();
            fillSiteSummary(siteDO, siteSummaryVO);
            siteSummaryVOs.add(siteSummaryVO);
        }

        Query<SiteSummaryVO> pagedProcessor = new QueryImpl<>(siteSummaryVOs, SiteSummaryVO.class);

        // The request's page number is reduced by one before paging, so page 3 becomes index 2.
        // The GridVO below is also built with this reduced index.
        int currentPage = queryDataVO.getCurrentPage() - 1;
        int pageSize = queryDataVO.getCurrentPageSize();

        // The search matches on the summary's "name" field, and totalRows becomes the match count
        // so the grid total agrees with the filtered set.
        if (!StringUtil.isEmpty(queryDataVO.getSearchKey())) {
            pagedProcessor.search("name", queryDataVO.getSearchKey());
            totalRows = pagedProcessor.count();
        }

        siteSummaryVOs = pagedProcessor.page(pageSize, currentPage).list();

        GridVO<SiteSummaryVO> siteSummaryVOGridVO = new GridVO<>(totalRows, currentPage, pageSize);
        siteSummaryVOGridVO.setData(siteSummaryVOs);

        return new OperationResponse(ErrorCode.OK, siteSummaryVOGridVO);
    }

    /**
     * LAN figures cover gateways and switches together. Stored totals come from deviceRepository,
     * while connected and isolated counts come from the live cache, and each disconnected figure
     * is stored minus live. For example, 5 stored APs with 2 connected and 1 isolated give 2
     * disconnected.
     */
    private void fillSiteSummary(SiteDO siteDO, SiteSummaryVO siteSummaryVO) {
        String siteKey = siteDO.getKey();

        siteSummaryVO.setName(siteDO.getName());
        siteSummaryVO.setKey(siteKey);
        siteSummaryVO.setRegion(siteDO.getRegion());

        /* check if is primary site or not. */
        siteSummaryVO.setPrimary(Boolean.TRUE.equals(siteDO.getPrimary()));

        /* count number of each category of device */
        long wanNum = deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.GATEWAY.getValue());
        long lanNum = deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.SWITCH.getValue());
        long wlanNum = deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.AP.getValue());
        // Gateways and switches are summed here because the cache loop below also counts both
        // types in a single LAN bucket.
        long devNum = wanNum + lanNum;

        /* number of connected devices dynamically will be got from the real-time device cache. */
        long connectedLanNum = 0L;
        long connectedWlanNum = 0L;
        long isolatedWlanNum = 0L;
        RealTimeDevice realTimeDevice;
        Map.Entry<String, RealTimeDevice> rtDevEntry;
        // The cache iterator is raw, so each element is cast to a map entry of key to
        // RealTimeDevice.
        for (Iterator iterator = RealTimeDeviceCache.iterator(); iterator.hasNext(); ) {
            rtDevEntry = (Map.Entry<String, RealTimeDevice>) iterator.next();
            realTimeDevice = rtDevEntry.getValue();
            // Only devices whose site equals this site's key are counted.
            if (!Objects.equals(rtDevEntry.getValue().getSite(), siteKey)) {
                continue;
            }

            // Any cached device type other than switch or gateway falls into the WLAN branch.
            if (realTimeDevice.getType() == DeviceTypeEnum.SWITCH ||
                    realTimeDevice.getType() == DeviceTypeEnum.GATEWAY) {
                if (realTimeDevice.isConnected()) {
                    connectedLanNum++;
                }
            } else {
                if (realTimeDevice.isConnected()) {
                    connectedWlanNum++;
                } else if (realTimeDevice.getStatus() == DeviceStatusEnum.ISOLATED) {
                    isolatedWlanNum++;
                }
            }
        }
        long disconnectedLanNum = devNum - connectedLanNum;
        long disconnectedWlanNum = wlanNum - connectedWlanNum - isolatedWlanNum;

        /* check if there is any type of devices */
        siteSummaryVO.setWan(wanNum > 0);
        // The LAN flag is true when the site has any gateway or switch, not switches alone.
        siteSummaryVO.setLan(wanNum + lanNum > 0);
        siteSummaryVO.setWlan(wlanNum > 0);
        siteSummaryVO.setLanDeviceConnectedNum(connectedLanNum);
        siteSummaryVO.setLanDeviceDisconnectedNum(disconnectedLanNum);
        // The three client counts differ only in the two boolean flags passed to
        // countClientsByFlags.
        siteSummaryVO.setLanUserNum(clientMtrService.countClientsByFlags(siteKey, false, false));
        siteSummaryVO.setWlanDeviceConnectedNum(connectedWlanNum);
        siteSummaryVO.setWlanDeviceDisconnectedNum(disconnectedWlanNum);
        siteSummaryVO.setWlanDeviceIsolatedNum(isolatedWlanNum);
        siteSummaryVO.setWlanUserNum(clientMtrService.countClientsByFlags(siteKey, true, false));
        siteSummaryVO.setWlanGuestNum(clientMtrService.countClientsByFlags(siteKey, true, true));

        /* count site related alert number */
        siteSummaryVO.setAlertNum(omadaLogService.countBySite(siteKey));
    }

    /**
     * Returns the favorites in the user's favorites order, followed by the remaining sites in
     * their original order. Sites [A, B, C] with favorites [C, X, A] give [C, A, B]. A key with no
     * matching site, such as X, is skipped. Because matched sites are removed from the input list,
     * that list must support Iterator.remove and is changed by this call.
     */
    private List<SiteDO> sortFavoritesFirst(List<SiteDO> siteDOS, ControlType controlType) {
        UserDO userDO = this.userService.getUserByControl(controlType);
        // Without a resolvable user the list is returned in its original order.
        if (userDO == null) {
            logger.warn("Current login user not exist!");
            return siteDOS;
        }
        List<String> siteKeys = userDO.getFavorites();
        if (CollectionUtils.isEmpty(siteKeys)) {
            return siteDOS;
        }
        List<SiteDO> favSiteList = new ArrayList<>();
        for (String key : siteKeys) {
            for (Iterator<SiteDO> it = siteDOS.iterator(); it.hasNext(); ) {
                SiteDO siteDO = it.next();
                if (key.equals(siteDO.getKey())) {
                    favSiteList.add(siteDO);
                    it.remove();
                    // Stopping after the first match is safe because keys are compared to one site
                    // each, and a repeated favorite key finds its site already removed.
                    break;
                }
            }
        }
        favSiteList.addAll(siteDOS);
        return favSiteList;
    }

    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setOmadaLogService(OmadaLogService omadaLogService) {
        this.omadaLogService = omadaLogService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }
}
