/*
 * Declares one anonymous GET at /api/info with no parameters, an empty permission list and no app
 * route.
 */
package com.jaltatia.omada.apigateway.api.service.configure.global;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface OmadacApiService {
    @ControllerApi(
        path = "/api/info",
        method = HttpMethod.GET,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse getOmadacBasicInfo();
}
