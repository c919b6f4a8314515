/*
 * Declares an app API that reads a device's LED information, for read-level access on the
 * controller service.
 */
package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface DeviceAppApiService {

    /**
     * Only mac is bound as a parameter. The siteKey path segment appears in the route but is not
     * passed to the method.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/devices/{mac}/ledInfo",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getDeviceLedInfo(@PathParam(value = "mac")String mac);
}
