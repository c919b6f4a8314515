/*
 * Declares the hotspot local-user endpoints: a query, create, read, update and delete, a command
 * that clears a user's dynamic MAC binding, and file export and import. Every route is typed
 * HOTSPOT and sits under a hotspot path segment. Its writes require WRITE alone, not the READ plus
 * WRITE pair that the controller-side interfaces use. Item routes address a user by the {id}
 * segment under the site's collection path, while export and import use the /files/ prefix.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.HotspotPortalsVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.LocalUserVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface LocalUserApiService {

    /**
     * The QueryDataVO is sourced from REQ_PARAM, so its fields come from the query string and not
     * from a request body.
     */
    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/localusers",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse queryLocalUsers(@PathParam("siteKey") String siteKey,
                                     @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/localusers",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse addLocalUser(@PathParam("siteKey") String siteKey, @VO LocalUserVO localUserVO);

    /**
     * Update uses POST on the item path, unlike the PATCH used by the controller-side interfaces,
     * so only the verb separates it from the GET and DELETE on that path.
     */
    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/localusers/{id}",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse updateLocalUser(@PathParam("siteKey") String siteKey, @VO LocalUserVO localUserVO);

    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/localusers/{id}",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse getLocalUser(@PathParam("id") String id);

    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/localusers/{id}",
            method = HttpMethod.DELETE,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse deleteLocalUser(@PathParam("siteKey") String siteKey, @PathParam("id") String id);

    /**
     * A command route under cmd/ that takes the site and the user id from the path and has no
     * body.
     */
    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/cmd/localusers/{id}/clearDynamicMac",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse unbindMacAddress(@PathParam("siteKey") String siteKey, @PathParam("id") String id);

    /**
     * Export is a READ-level GET under /files/ that receives a ResponseAdapter along with the site
     * key and the fileType and portals query strings.
     */
    @ControllerApi(
            path = "/api/v2/files/hotspot/sites/{siteKey}/localusers",
            permission = AccessLevel.READ,
            method = HttpMethod.GET,
            serviceType = ServiceType.HOTSPOT
    )
    public OperationResponse exportLocalUsers(ResponseAdapter responseAdapter, @PathParam("siteKey") String siteKey,
                                              @QueryParam("fileType") String fileType,
                                              @QueryParam("portals") String portals);

    /**
     * Import pairs the uploaded MultipartFile with a HotspotPortalsVO body on the same path as
     * export, and the verb decides which one runs.
     */
    @ControllerApi(
            path = "/api/v2/files/hotspot/sites/{siteKey}/localusers",
            permission = AccessLevel.WRITE,
            method = HttpMethod.POST,
            serviceType = ServiceType.HOTSPOT
    )
    OperationResponse importLocalUsers(@PathParam("siteKey") String siteKey,
                                       MultipartFile multipartFile, @VO HotspotPortalsVO portalVO);
}
