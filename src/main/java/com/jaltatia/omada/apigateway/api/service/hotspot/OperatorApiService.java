package com.jaltatia.omada.apigateway.api.service.hotspot;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * The operator apis of hotspot.
 */

public interface OperatorApiService {


    /**
     * List operators configured for a site.
     *
     * @param siteKey The site key
     * @param data    The query parameters
     * @return The operators
     */
    @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/operators",
            method = HttpMethod.GET, serviceType = ServiceType.HOTSPOT, permission = AccessLevel.ADMIN)
    OperationResponse getOperatorList(@PathParam(value = "siteKey") String siteKey,
                                    @VO(src = VO.Source.REQ_PARAM) QueryDataVO data);

    /**
     * Get a hotspot operator of the site.
     *
     * @param siteKey    operator siteKey
     * @param operatorId operator id
     * @return operator info
     */
    @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/operators/{id}",
            method = HttpMethod.GET, serviceType = ServiceType.HOTSPOT, permission = AccessLevel.ADMIN)
    OperationResponse getOperator(@PathParam(value = "siteKey") String siteKey,
                                  @PathParam(value = "id") String operatorId);

    /**
     * In the site to create a hotspot operator
     *
     * @param siteKey    operator siteKey
     * @param operatorVO operator info
     */
    @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/operators",
            method = HttpMethod.POST, serviceType = ServiceType.HOTSPOT, permission = AccessLevel.ADMIN)
    OperationResponse addOperator(@PathParam(value = "siteKey") String siteKey,
                                     @VO HotspotOperatorVO operatorVO);

    /**
     * In the site to update a hotspot operator
     *
     * @param siteKey    operator siteKey
     * @param operatorId operator id
     * @param operatorVO operator info
     */
    @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/operators/{id}",
            method = HttpMethod.PATCH, serviceType = ServiceType.HOTSPOT, permission = AccessLevel.ADMIN)
    OperationResponse updateOperator(@PathParam(value = "siteKey") String siteKey,
                                     @PathParam(value = "id") String operatorId,
                                     @VO HotspotOperatorVO operatorVO);

    /**
     * In the site to delete a hotspot operator
     *
     * @param siteKey    operator siteKey
     * @param operatorId operator id
     */
    @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/operators/{id}",
            method = HttpMethod.DELETE, serviceType = ServiceType.HOTSPOT, permission = AccessLevel.ADMIN)
    OperationResponse deleteOperator(@PathParam(value = "siteKey") String siteKey,
                                     @PathParam(value = "id") String operatorId);

    /**
     * get login status.
     *
     * @return the login status.
     */
    @ControllerApi(path = "/api/v2/hotspot/loginStatus",
            method = HttpMethod.GET,
            serviceType = ServiceType.HOTSPOT,
            permission = {AccessLevel.READ, AccessLevel.WRITE}
    )
    OperationResponse getLoginStatus(ControlType source);

    /**
     * Switch operator in this site.
     */
    @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/cmd/operators/{id}/switch",
            method = HttpMethod.POST,
            serviceType = ServiceType.HOTSPOT,
            permission = {AccessLevel.READ, AccessLevel.WRITE}
    )
    OperationResponse switchSite(@PathParam(value = "siteKey") String siteKey,
                                     @PathParam(value = "id") String operatorId,
                                     ControlType source);

    /**
     * get the current operator info.
     *
     * @return the operator info.
     */
    @ControllerApi(path = "/api/v2/hotspot/current",
            method = HttpMethod.GET,
            serviceType = ServiceType.HOTSPOT,
            permission = {AccessLevel.READ, AccessLevel.WRITE}
    )
    OperationResponse getCurrentOperator();
}
