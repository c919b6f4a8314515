/*
 * Handles site add and list calls for the app-facing API. Sites are mapped with the request's
 * country stored as region on add, and region returned as country on list. getSiteList always uses
 * the repository's sorted grid, with no favorites ordering or in-memory search. fillSiteSummary
 * repeats the device, client and alert counting of SiteApiServiceImpl.fillSiteSummary.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.SiteAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteSummaryVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.log.OmadaLogService;
import com.jaltatia.omada.service.site.SiteService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SiteAppApiServiceImpl extends LockWrapperService implements SiteAppApiService {
    /**
     * These service fields are filled only through the setters at the end of the class, while
     * deviceRepository is field-autowired.
     */
    private SiteService siteService;

    private SiteRepoService siteRepoService;

    @Autowired
    private DeviceRepository deviceRepository;

    private ClientMtrService clientMtrService;

    private OmadaLogService omadaLogService;

    /**
     * Rejects a null VO with PARAM_ERROR and otherwise returns SiteService's response, logging
     * SITE_ADD with the current user's name and IP only on success.
     */
    @Override
    public OperationResponse addSite(SiteVO siteVO, ControlType controlType) {
        if (siteVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        SiteDO siteDO = new SiteDO();
        BeanUtils.copyProperties(siteVO, siteDO);
        // Set after the property copy so the country value replaces any region the copy brought
        // in. The logged region is therefore the country.
        siteDO.setRegion(siteVO.getCountry());
        siteDO.setPrimary(false);

        OperationResponse response = siteService.addSite(siteDO, true, controlType);
        if (response.success()) {
            OmadaLogger.log(LogEnum.SITE_ADD, new String[] {
                    ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp(), siteDO.getName(),
                    siteDO.getTimeZone(), siteDO.getRegion() });
        }
        return response;
    }

    /**
     * Even with no sorts, the request goes straight to siteRepoService.getSiteGrid, which does the
     * sorting and paging.
     */
    @Override
    public OperationResponse getSiteList(QueryDataVO queryDataVO) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "site");
        Grid<SiteDO> siteDOGrid = siteRepoService.getSiteGrid(queryData);

        List<SiteSummaryVO> siteSummaryVOs = new ArrayList<>();
        for (SiteDO siteDO : siteDOGrid.getData()) {
            SiteSummaryVO siteSummaryVO = new SiteSummaryVO();
            fillSiteSummary(siteDO, siteSummaryVO);
            // Set after fillSiteSummary so the country field mirrors the stored region.
            siteSummaryVO.setCountry(siteDO.getRegion());
            siteSummaryVOs.add(siteSummaryVO);
        }

        // Page number and size come from the grid's QueryData, not from the request.
        GridVO<SiteSummaryVO> siteSummaryVOGridVO = new GridVO<>(siteDOGrid.getTotalRows(), siteDOGrid.getQueryData().getCurrentPage(),
                siteDOGrid.getQueryData().getCurrentPageSize());
        siteSummaryVOGridVO.setData(siteSummaryVOs);

        return new OperationResponse(ErrorCode.OK, siteSummaryVOGridVO);
    }

    /**
     * Stored gateway, switch and AP counts come from deviceRepository, and connected and isolated
     * counts come from the live cache. Disconnected is stored minus live, so 4 stored LAN devices
     * with 3 connected give 1 disconnected.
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
        long devNum = wanNum + lanNum;

        /* number of connected devices dynamically will be got from the real-time device cache. */
        long connectedLanNum = 0L;
        long connectedWlanNum = 0L;
        long isolatedWlanNum = 0L;
        RealTimeDevice realTimeDevice;
        Map.Entry<String, RealTimeDevice> rtDevEntry;
        // Each raw iterator element is cast to a map entry, and only entries whose device site
        // equals the site key are counted.
        for (Iterator iterator = RealTimeDeviceCache.iterator(); iterator.hasNext(); ) {
            rtDevEntry = (Map.Entry<String, RealTimeDevice>) iterator.next();
            realTimeDevice = rtDevEntry.getValue();
            if (!Objects.equals(rtDevEntry.getValue().getSite(), siteKey)) {
                continue;
            }

            // Switches and gateways share the LAN bucket, and every other cached type is treated
            // as WLAN.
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
        // The LAN flag is true when either gateways or switches exist.
        siteSummaryVO.setLan(wanNum + lanNum > 0);
        siteSummaryVO.setWlan(wlanNum > 0);
        siteSummaryVO.setLanDeviceConnectedNum(connectedLanNum);
        siteSummaryVO.setLanDeviceDisconnectedNum(disconnectedLanNum);
        siteSummaryVO.setLanUserNum(clientMtrService.countClientsByFlags(siteKey, false, false));
        siteSummaryVO.setWlanDeviceConnectedNum(connectedWlanNum);
        siteSummaryVO.setWlanDeviceDisconnectedNum(disconnectedWlanNum);
        siteSummaryVO.setWlanDeviceIsolatedNum(isolatedWlanNum);
        // The client counts differ only in the two flags passed to countClientsByFlags.
        siteSummaryVO.setWlanUserNum(clientMtrService.countClientsByFlags(siteKey, true, false));
        siteSummaryVO.setWlanGuestNum(clientMtrService.countClientsByFlags(siteKey, true, true));

        /* count site related alert number */
        siteSummaryVO.setAlertNum(omadaLogService.countBySite(siteKey));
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
}
