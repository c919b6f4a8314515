package com.jaltatia.omada.apigateway.api.service.monitor.insight;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Neighbors
 */
public interface NeighborApiService {

    /**
     * Get neighbors information.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/insight/neighbors", method = HttpMethod.GET,
            permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse queryNeighborAps(@PathParam(value = "siteKey") final String siteKey,
                                   @VO(src = VO.Source.REQ_PARAM) final QueryDataVO queryData);

    /**
     * Scan neighbors.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/neighbors/scan", method = HttpMethod.POST,
            permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
    OperationResponse startRogueApScan(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Export information about neighboring access points in the requested format.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/neighbors/export", method = HttpMethod.GET, permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse exportNeighbors(@PathParam(value = "siteKey") String siteKey,
                                      @QueryParam(value = "format") Integer format, ResponseAdapter adapter);
}
