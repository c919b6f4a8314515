/*
 * Serves a site's neighbor access point data: a paged, filtered query, a trigger for a rogue AP
 * scan, and an export. The query path builds a Grid from the request, rewrites the time filters,
 * adds a text search and a site filter, and lets the repository fill in the rows and total.
 * toNeighborApGrid then turns each stored row into a view object and adds a nearest-AP name from
 * DeviceService. The scan and the export are handed to the message service and NeighborService.
 * Apart from the autowired repository, the services are set through setters, which must run before
 * use.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.NeighborApVO;
import com.jaltatia.omada.apigateway.api.service.monitor.insight.NeighborApiService;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.rogue.RogueApScan;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.data.NeighborApDO;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter.FilterType;
import com.jaltatia.omada.service.client.constant.ClientConstants;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.site.NeighborService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NeighborApiServiceImpl implements NeighborApiService {

    @Autowired
    private NeighborApRepository neighborApRepository;

    private ApSetMsgService apSetMsgService;

    private NeighborService neighborService;

    private DeviceService deviceService;

    @Override
    public OperationResponse queryNeighborAps(String siteId, QueryDataVO queryDataVO) {
        // The request's paging, sort and filter values are turned into a QueryData for the
        // "neighborAp" data set.
        QueryData queryData =
            QueryDataVO
                .transQueryDataWithSortAndFilter(queryDataVO, "neighborAp", "neighborAp");
        Grid<NeighborApDO> grid = new Grid<>(queryData);
        grid.initFilter();

        // This must run after initFilter, which creates the filters, and before getGrid, which
        // applies them. Both time bounds are rewritten onto last_seen as inclusive bounds; for
        // example, timeStart=100 and timeEnd=200 match rows where 100 <= last_seen <= 200.
        for (QueryFilter queryFilter : grid.getFilters()) {
            if ("timeStart".equals(queryFilter.getFilterName())) {
                queryFilter.setFilterName("last_seen");
                queryFilter.setFilterType(FilterType.gte);
            } else if ("timeEnd".equals(queryFilter.getFilterName())) {
                queryFilter.setFilterName("last_seen");
                queryFilter.setFilterType(FilterType.lte);
            }
        }

        // The search key is matched against both the ssid and bssid fields.
        grid.initSearch(queryData.getSearchKey(), new String[]{"ssid", "bssid"});
        grid.initSiteFilter(siteId);
        // The repository fills the grid in place with the matching page of rows and the total row
        // count, which are read back below.
        neighborApRepository.getGrid(grid);
        GridVO<NeighborApVO> gridVO = toNeighborApGrid(grid.getTotalRows(), grid.getQueryData().getCurrentPage(),
                grid.getQueryData().getCurrentPageSize(), grid.getData());
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    @Override
    public OperationResponse startRogueApScan(String siteId) {
        RogueApScan rogueApScan = new RogueApScan();
        // The scan request is sent with type 0 and no callback.
        rogueApScan.setType(0);
        apSetMsgService.sendCloneableToSiteWithCallback(siteId, EapSettingType.ECB_ROGUE_AP_SCAN, rogueApScan, null);
        // Success is returned as soon as the request is sent, without waiting for any AP to
        // respond.
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse exportNeighbors(String siteId, Integer format, ResponseAdapter request) {
        if (StringUtil.isEmpty(siteId) || format == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // Only values equal to the boxed constants ZERO_BOXED or ONE_BOXED are accepted, compared
        // by value through equals; any other number gives PARAM_ERROR.
        if (!ClientConstants.ZERO_BOXED.equals(format) && !ClientConstants.ONE_BOXED.equals(format)) {
            return OperationResponse.PARAM_ERROR;
        }
        // The result is passed back from NeighborService unchanged.
        return neighborService.queryNeighbors(siteId, format, request);
    }

    private GridVO<NeighborApVO> toNeighborApGrid(long totalRows, int currPage, int currPageSize,
            List<NeighborApDO> neighborApDOList) {
        // Paging totals come from the query, not from the converted list, so an empty page still
        // carries totalRows and its page position.
        GridVO<NeighborApVO> gridVO = new GridVO<NeighborApVO>(totalRows, currPage, currPageSize);
        // With null or no rows, the grid is returned without any data set.
        if (CollectionUtils.isEmpty(neighborApDOList)) {
            return gridVO;
        }

        List<NeighborApVO> voList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(neighborApDOList)) {
            for (NeighborApDO apDO : neighborApDOList) {
                NeighborApVO vo = NeighborApVO.fromDO(apDO);
                // Rows that fromDO can't convert are left out without any change to totalRows, so
                // the page can hold fewer items than the total suggests.
                if (vo != null) {
                    // The nearest AP is resolved by name from the row's site and AP MAC, one
                    // lookup per row.
                    vo.setNearestAp(deviceService.resolveDeviceName(apDO.getSite(), apDO.getApMac()));
                    voList.add(vo);
                }
            }
        }
        gridVO.setData(voList);
        return gridVO;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setNeighborService(NeighborService neighborService) {
        this.neighborService = neighborService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }
}
