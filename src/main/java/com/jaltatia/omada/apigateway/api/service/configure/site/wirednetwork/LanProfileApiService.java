/*
 * Declares the gateway routes for a site's LAN profiles, which are created, listed, updated and
 * deleted under /setting/lan/profiles, plus a read of switch settings. Each route names its path,
 * HTTP method and access level in @ControllerApi and targets ServiceType.CONTROLLER. Each route
 * takes siteKey from the path.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.LanProfileVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * The access rule matches the LAN network routes: reads need READ, and changes need READ plus
 * WRITE.
 */
public interface LanProfileApiService {

    /**
     * The LanProfileVO is declared before siteKey, the reverse of the path order. The VO gives no
     * source, unlike the REQ_PARAM source on the list and switch queries.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/profiles", permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse create(@VO LanProfileVO lanProfileVO, @PathParam(value = "siteKey") String siteKey);

    /**
     * Listing takes query data from request parameters. Create and update take a VO instead.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/profiles", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse queryPage(@PathParam(value = "siteKey") String siteKey,
                                     @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    /**
     * The placeholder {profileId} binds to the parameter lanProfileId through the annotation
     * value, so the path and the annotation must change together. The body uses the same
     * LanProfileVO type as create.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/profiles/{profileId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER)
    OperationResponse update(@VO LanProfileVO lanProfileVO, @PathParam(value = "siteKey") String siteKey,
                                       @PathParam(value = "profileId") String lanProfileId);

    /**
     * Uses the same path as update and is told apart only by DELETE. It carries no VO, just the
     * site and profile keys.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/profiles/{profileId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteProfile(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "profileId") String lanProfileId);

    /**
     * Switch settings live under /lan/, beside /lan/profiles, and need only READ.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/lan/switchsetting", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse querySwitches(@PathParam(value = "siteKey") String siteKey,
                                           @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);
}
