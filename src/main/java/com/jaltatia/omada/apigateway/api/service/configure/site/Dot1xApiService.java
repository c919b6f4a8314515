/*
 * Declares the site-level dot1x endpoints: a read and a patch of the setting on one path, plus a
 * read-only listing on its candidates sub-path. All three are CONTROLLER routes keyed by the
 * siteKey placeholder, which each method binds to a parameter named siteId.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.Dot1xSettingVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface Dot1xApiService {
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/dot1x",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getDot1xSetting(@PathParam("siteKey") String siteId);

    /**
     * PATCH requires both READ and WRITE, while the two GETs here need READ alone; the new values
     * arrive as a Dot1xSettingVO body.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/dot1x",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateDot1xSetting(@PathParam("siteKey") String siteId,
                                  @VO Dot1xSettingVO dot1xSettingVO);

    /**
     * Adds a /candidates suffix to the setting path, so this is a separate route and not a query
     * variant of getDot1xSetting.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/dot1x/candidates",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getSwitchInfos(@PathParam("siteKey") String siteId);
}
