/*
 * Declares the site-scoped tag endpoints that the controller API exposes: listing a site's tags,
 * creating one from a raw JSON body, deleting one by id, and listing the tags on one device by its
 * mac. Each method is bound by @ControllerApi to a path, an HTTP method, an access level and the
 * CONTROLLER service type, with no @AppApi variant. The GET endpoints ask for READ, while create
 * and delete ask for WRITE alone. The interface holds no state, and no call order is required
 * between its methods.
 */
package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface TagApiService {

    /**
     * Gets tags.
     *
     * @param siteKey the site key
     * @return the tags
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/tags",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getTagsBySite(@PathParam("siteKey") String siteKey);

    /**
     * Create tag operation response.
     *
     * @param siteKey the site key
     * @param rawBody the raw body
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/tags",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse saveTag(@PathParam("siteKey") String siteKey, @RequestBody JSONObject rawBody);

    /**
     * Delete tag operation response.
     *
     * @param siteKey the site key
     * @param tagId the tag id
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/tags/{tagId}",
            method = HttpMethod.DELETE,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteTag(@PathParam("siteKey") String siteKey, @PathParam("tagId") String tagId);

    /**
     * Gets device tags.
     *
     * @param siteKey the site key
     * @param mac the device mac
     * @return the device tags
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/{mac}/tags",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getTagsByMember(@PathParam("siteKey") String siteKey, @PathParam("mac") String mac);

}
