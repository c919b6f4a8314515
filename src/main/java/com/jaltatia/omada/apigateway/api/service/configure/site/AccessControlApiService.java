/*
 * Reads a site's portal access-control setting with a GET and changes it with a PATCH on the same
 * CONTROLLER path, so only the HTTP verb picks the method. Both methods bind the siteKey
 * placeholder into a parameter named siteId. The @PathParam value, not the Java name, is what has
 * to match the template.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalAccessControlVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface AccessControlApiService {
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/accessControl",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getPortalAccessControl(@PathParam("siteKey") String siteId);

    /**
     * The change needs READ and WRITE together and takes its new values as a PortalAccessControlVO
     * body.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/accessControl",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updatePortalAccessControl(
            @PathParam("siteKey") String siteId,
            @VO PortalAccessControlVO accessControlVO);
}
