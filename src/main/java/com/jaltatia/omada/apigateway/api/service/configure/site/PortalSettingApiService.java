/*
 * Declares a site's portal endpoints: general, hotspot, voucher and local-user portal lists;
 * create, patch and delete of a portal; candidate data; picture upload, download and delete; page
 * import; and saving or updating a Facebook Wi-Fi config. Every CONTROLLER route that changes
 * state requires READ plus WRITE, and the three HOTSPOT lists are READ only. Uploads and the
 * picture download live under the /files/ prefix. Bulk deletes and the Facebook actions are POST
 * commands under cmd/ and not DELETE requests.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.FacebookConfigVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalSettingVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface PortalSettingApiService {
    /**
     * The general list. The three GETs below are HOTSPOT routes under /hotspot/ and differ only in
     * the segment before portals: none, voucher or localuser.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/portals",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getPortalSettings(@PathParam("siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/setting/portals",
            method = HttpMethod.GET,
            serviceType = ServiceType.HOTSPOT,
            permission = AccessLevel.READ)
    OperationResponse getHotspotPortalSettings(@PathParam("siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/setting/voucher/portals",
            method = HttpMethod.GET,
            serviceType = ServiceType.HOTSPOT,
            permission = AccessLevel.READ)
    OperationResponse getVoucherPortalSettings(@PathParam("siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/hotspot/sites/{siteKey}/setting/localuser/portals",
            method = HttpMethod.GET,
            serviceType = ServiceType.HOTSPOT,
            permission = AccessLevel.READ)
    OperationResponse getLocalUserPortalSettings(@PathParam("siteKey") String siteKey);

    /**
     * Create and the patch below are the only VO parameters in these interfaces that set validate
     * = false on PortalSettingVO.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/portals",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse createPortalSetting(@PathParam("siteKey") String siteKey,
                                          @VO(validate = false) PortalSettingVO portalVO);

    /**
     * Patch and delete address one portal by the {portalId} segment, while the bare collection
     * path serves the list and create.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/portals/{portalId}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updatePortalSetting(@PathParam("siteKey") String siteKey,
                                          @PathParam("portalId") String portalId,
                                          @VO(validate = false) PortalSettingVO portalVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/portals/{portalId}",
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse deletePortalSetting(@PathParam("siteKey") String siteKey,
                                          @PathParam("portalId") String portalId);

    /**
     * Uses the singular portal segment with /candidates, a path separate from the plural portals
     * collection.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/portal/candidates",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getPortalSettingData(@PathParam("siteKey") String siteKey);

    /**
     * Picture upload takes the file part plus a metadata map whose RequestBody is marked required
     * = false, so the map may be absent while the file is sent.
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/portal/pics",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse uploadPortalPicture(@PathParam("siteKey") String siteKey,
                                       @RequestBody(required = false) Map<String, String> metadata,
                                       MultipartFile multipartFile);

    /**
     * Bulk picture delete is a POST command whose body is a map of string lists, not one DELETE
     * per picture. deletePortalPicturesAndPages below follows the same shape on a files path.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/setting/portal/pics/delete",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse deletePortalPictures(@PathParam("siteKey") String siteKey,
                                       @RequestBody Map<String, List<String>> picIds);

    /**
     * Save and update of the Facebook config take the same FacebookConfigVO body and differ only
     * in the final cmd segment, config or update. Here the body comes first in the parameter list,
     * ahead of siteKey.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/fbwifi/config",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse saveFacebookConfig(@VO FacebookConfigVO fbConfigVO,
                                         @PathParam("siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/fbwifi/update",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateFacebookConfig(@VO FacebookConfigVO fbConfigVO,
                                         @PathParam("siteKey") String siteKey);

    /**
     * Page import takes only the uploaded file, with no metadata map, unlike picture upload.
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/portal/page",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse importPortalPage(@PathParam("siteKey") String siteKey,
                                       MultipartFile multipartFile);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/setting/portal/files/delete",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse deletePortalPicturesAndPages(@PathParam("siteKey") String siteKey,
                                        @RequestBody Map<String, List<String>> fileIds);

    /**
     * The only download route here: a READ GET under /files/ keyed by {picId}, which receives a
     * ResponseAdapter<?> as its last parameter.
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/portal/pics/{picId}",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse loadPicture(@PathParam("siteKey") String siteKey,
                                        @PathParam("picId") String picId,
                                        ResponseAdapter<?> responseAdapter);
}
