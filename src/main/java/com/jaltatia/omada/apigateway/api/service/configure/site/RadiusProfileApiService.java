/*
 * Declares create, read, update and delete endpoints for a site's RADIUS profiles. GET lists and
 * POST creates on the collection path, while PATCH and DELETE act on one profile through the
 * {radiusProfileId} segment. Every write needs READ and WRITE, and every method binds the siteKey
 * placeholder into a parameter named siteId.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RadiusProfileVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface RadiusProfileApiService {
    /**
     * The list takes only the site key and no query object, unlike the schedule and group lists.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/radiusProfiles",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse listRadiusProfiles(@PathParam("siteKey") String siteId);

    /**
     * Add and update both bind a RadiusProfileVO body; add carries no id segment because it
     * targets the collection path.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/radiusProfiles",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse addRadiusProfile(@PathParam("siteKey") String siteId,
                                          @VO RadiusProfileVO radiusProfileVO);

    /**
     * The item is chosen by {radiusProfileId}, whose Java parameter name matches the placeholder,
     * unlike the siteKey binding.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/radiusProfiles/{radiusProfileId}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateRadiusProfile(@PathParam("siteKey") String siteId,
                                          @PathParam("radiusProfileId") String radiusProfileId,
                                          @VO RadiusProfileVO radiusProfileVO);

    /**
     * Delete takes no body; the profile is chosen only from the two path segments.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/radiusProfiles/{radiusProfileId}",
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse deleteRadiusProfile(@PathParam("siteKey") String siteId,
                                          @PathParam("radiusProfileId") String radiusProfileId);
}
