/*
 * Declares a read and a patch for a site's MAC authentication setting on one CONTROLLER path. The
 * patch body is a MacAuthVO from this same package, so no import is needed.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface MacAuthApiService {
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/macAuth",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getMacAuth(@PathParam("siteKey") String siteId);

    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/macAuth",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateMacAuth(@PathParam("siteKey") String siteId, @VO MacAuthVO macAuthVO);
}
