/*
 * Maps two routing lookups to controller endpoints through annotations. Each takes the site key
 * from the path, and the two differ only in the last path segment and the method name.
 */
package com.jaltatia.omada.apigateway.api.routing;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Read-only routing views for a site, split into gateway and switch. Both need READ and take
 * paging, sorting and search from request parameters through QueryDataVO.
 */
public interface RoutingApiService {
    /**
     * Gateway routes are served at the path ending in gateway and bound to queryOsgRouting.
     */
    @ControllerApi(
            method = HttpMethod.GET,
            path = "/api/v2/sites/{siteKey}/routing/gateway",
            permission = {AccessLevel.READ},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse queryOsgRouting(
            @PathParam(value = "siteKey") String siteKey,
            @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO
    );

    /**
     * Switch routes are served at the path ending in switch, with a signature that matches the
     * gateway call.
     */
    @ControllerApi(
            method = HttpMethod.GET,
            path = "/api/v2/sites/{siteKey}/routing/switch",
            permission = {AccessLevel.READ},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse queryOswRouting(
            @PathParam(value = "siteKey") String siteKey,
            @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO
    );
}
