/*
 * Declares the gateway routes for a site's wired LAN networks, plus a WAN/LAN status read and an
 * interface listing. Each method carries @ControllerApi with its path, HTTP method and access
 * level. Path placeholders bind through @PathParam and a payload binds through @VO. The three GET
 * routes need READ only, while the POST, PATCH and DELETE routes need READ and WRITE. Every route
 * uses ServiceType.CONTROLLER.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.LanNetworkVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface LanNetworkApiService {

    /**
     * The query data comes from request parameters, not the body.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/networks", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse queryPage(@PathParam(value = "siteKey") String siteKey,
                                     @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    /**
     * Posts to the same collection path that queryPage reads with GET. The VO here gives no
     * source, unlike the REQ_PARAM source on queryPage, and it is declared before siteKey.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/networks", permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse create(@VO LanNetworkVO lanNetworkVO, @PathParam(value = "siteKey") String siteKey);

    /**
     * Takes the same LanNetworkVO type as create, but sends it with PATCH to one network addressed
     * by {networkId}.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/networks/{networkId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER)
    OperationResponse update(@VO LanNetworkVO lanNetworkVO, @PathParam(value = "siteKey") String siteKey,
                                       @PathParam(value = "networkId") String lanNetworkId);

    /**
     * Shares its path with update and differs only in HTTP method. It takes no VO, just the site
     * and network keys.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/networks/{networkId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteNetwork(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "networkId") String lanNetworkId);

    /**
     * This path sits under /setting/, not /setting/lan/, even though it is declared here.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wanlanstatus", permission = AccessLevel.READ, method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    OperationResponse getWanLanStatus(@PathParam(value = "siteKey") String siteKey);

    /**
     * This route shares the /lan/networks/ prefix with {networkId}. It is a GET, and no GET is
     * declared on {networkId}, so the two do not compete by method.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/networks/interface", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse listBySite(@PathParam(value = "siteKey") String siteKey);
}
