/*
 * Serves paged route lists for a site from the in-memory routing caches, with one query for
 * gateway routes and one for switch routes. Each query reads the full list for the site, records
 * its total size in a GridVO, cuts out the requested page with paginate and converts each DTO to a
 * VO. Switch rows also get a device name from getDeviceName, which tries the real-time device
 * cache before the switch repository.
 */
package com.jaltatia.omada.routing.monitor.service;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.routing.RoutingApiService;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.routing.monitor.osg.cache.OsgRoutingCache;
import com.jaltatia.omada.routing.monitor.osg.dto.OsgRoutingDTO;
import com.jaltatia.omada.routing.monitor.osw.cache.OswRoutingCacheManager;
import com.jaltatia.omada.routing.monitor.osw.dto.OswRoutingDTO;
import com.jaltatia.omada.routing.monitor.vo.OsgRoutingVO;
import com.jaltatia.omada.routing.monitor.vo.OswRoutingVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RoutingApiServiceImpl implements RoutingApiService {

    private static final Logger logger = LoggerFactory.getLogger(RoutingApiServiceImpl.class);

    @Autowired
    private SwitchRepository switchRepository;

    @Override
    public OperationResponse queryOsgRouting(String site, QueryDataVO req) {
        if (req == null) {
            return OperationResponse.PARAM_ERROR;
        }

        List<OsgRoutingDTO> allRoutes = OsgRoutingCache.getRoutes(site);
        // The total is the size of the whole site list, not of the page, so the client can count
        // pages even when the requested page comes back empty.
        GridVO result = new GridVO(allRoutes.size(), req.getCurrentPage(), req.getCurrentPageSize());
        // An empty site list returns the grid with no data set, not an error.
        if (CollectionUtils.isEmpty(allRoutes)) {
            return new OperationResponse(ErrorCode.OK, result);
        }
        List<OsgRoutingDTO> paginatedRoutes = paginate(allRoutes, req.getCurrentPage(), req.getCurrentPageSize());
        List<OsgRoutingVO> data = new ArrayList<>(paginatedRoutes.size());

        for (OsgRoutingDTO routing : paginatedRoutes) {
            data.add(OsgRoutingVO.fromDTO(routing));
        }

        result.setData(data);

        return new OperationResponse(ErrorCode.OK, result);
    }

    @Override
    public OperationResponse queryOswRouting(String site, QueryDataVO req) {
        if (req == null) {
            return OperationResponse.PARAM_ERROR;
        }

        List<OswRoutingDTO> allRoutes = OswRoutingCacheManager.getRoutes(site);
        GridVO result = new GridVO(allRoutes.size(), req.getCurrentPage(), req.getCurrentPageSize());
        if (CollectionUtils.isEmpty(allRoutes)) {
            return new OperationResponse(ErrorCode.OK, result);
        }
        List<OswRoutingDTO> paginatedRoutes = paginate(allRoutes, req.getCurrentPage(), req.getCurrentPageSize());
        List<OswRoutingVO> data = new ArrayList<>(paginatedRoutes.size());

        for (OswRoutingDTO routing : paginatedRoutes) {
            OswRoutingVO oswRoutingVO = OswRoutingVO.fromDTO(routing);
            // The name lookup runs once per row of the page, so at most currentPageSize repository
            // queries happen for devices missing from the real-time cache.
            oswRoutingVO.setName(getDeviceName(routing.getMac()));
            data.add(oswRoutingVO);
        }

        result.setData(data);

        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Resolves a switch name by MAC, checking the real-time cache first and then the stored record
     * of switch type. If neither has the device, it logs and returns an empty string so the row is
     * still shown.
     */
    private String getDeviceName(String mac) {
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        if (realTimeDevice != null) {
            return realTimeDevice.getName();
        }
        SwitchDO switchDO = switchRepository.findByMacAndType(mac, DeviceTypeEnum.SWITCH.getType());
        if (switchDO != null) {
            return switchDO.getName();
        }
        logger.warn("can not find switch by mac :{}", mac);
        return "";
    }

    private <T> List<T> paginate(List<T> allRoutes, int currentPage, int currentPageSize) {
        if (CollectionUtils.isEmpty(allRoutes)) {
            return Collections.emptyList();
        }
        // Pages are 1-based: page 2 with size 10 starts at index 10.
        int fromIndex = (currentPage - 1) * currentPageSize;
        // subList传入参数的时候，toIndex是左闭右开区间的，min保证不会越界
        int toIndex = Math.min(fromIndex + currentPageSize, allRoutes.size());

        // With 25 routes and size 10, page 3 gives indexes 20 to 25 (five rows). Page 4 gives from
        // 30 and to 25, so it is empty. Page 0 gives from -10, which is also empty, and a size of
        // 0 makes from equal to to, which is empty as well.
        if (fromIndex < 0 || fromIndex >= toIndex) {
            logger.warn("Invalid Page Param, currentPage:{}, currentPage:{}", currentPage, currentPage);
            return Collections.emptyList();
        }

        return allRoutes.subList(fromIndex, toIndex);
    }
}
