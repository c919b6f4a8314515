package com.jaltatia.omada.apigateway.api.service.monitor.insight;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.Permission;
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
            permission = Permission.READ, service = ServiceType.CONTROLLER)
    OperationResponse getNeighbors(@PathParam(name = "siteKey") final String siteKey,
                                   @VO(src = VO.Source.REQ_PARAM) final QueryDataVO queryData);

    /**
     * Scan neighbors.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/neighbors/scan", method = HttpMethod.POST,
            permission = {Permission.READ, Permission.WRITE}, service = ServiceType.CONTROLLER)
    OperationResponse scanNeighbors(@PathParam(name = "siteKey") final String siteKey);

    /**
     * Export information about neighboring access points in the requested format.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/neighbors/export", method = HttpMethod.GET, permission = Permission.ADMIN,
            service = ServiceType.CONTROLLER)
    OperationResponse exportNeighbors(@PathParam(name = "siteKey") String siteKey,
                                      @QueryParam(name = "format") Integer format, ResponseAdapter adapter);
}
