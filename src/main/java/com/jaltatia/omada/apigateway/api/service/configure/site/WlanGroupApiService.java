package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WlanGroupVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Every operation is published twice, once on the app path with the extra /app segment and once on
 * the web path. Both copies carry the same method, permissions and service type, so a change to
 * one annotation should be mirrored in the other. The reads (listWlanGroups, getWlanGroupCount, listWlanBriefs)
 * require READ only; create, update and delete require both READ and WRITE. Update uses PATCH.
 * Each PathParam name must match its placeholder in both paths, for example siteKey for {siteKey}
 * and wlanId for {wlanId}.
 */
public interface WlanGroupApiService {

    /**
     * 查询全部WLAN组
     *
     * @param siteKey siteKey
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans",
            method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans",
            method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse listWlanGroups(@PathParam(value = "siteKey") String siteKey);

    /**
     * 新建WLAN组
     *
     * @param wlan    wlan
     * @param siteKey siteKey
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans",
            permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans",
            permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse createWlanGroup(@VO WlanGroupVO wlan, @PathParam(value = "siteKey") String siteKey);

    /**
     * 修改WLAN组
     *
     * @param wlan    wlan
     * @param siteKey siteKey
     * @param wlanId  wlanId
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER)
    OperationResponse updateWlanGroup(@VO WlanGroupVO wlan, @PathParam(value = "siteKey") String siteKey,
                                 @PathParam(value = "wlanId") String wlanId);

    /**
     * 删除WLAN组
     *
     * @param siteKey siteKey
     * @param wlanId  wlanId
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}",
            permission = {AccessLevel.READ, AccessLevel.WRITE}, method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteWlan(@PathParam(value = "siteKey") String siteKey,
                                 @PathParam(value = "wlanId") String wlanId);

    /**
     * 获取WLAN统计数量
     *
     * @param siteKey siteKey
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/countWlans", permission = AccessLevel.READ,
            method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/countWlans", permission = AccessLevel.READ,
            method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    OperationResponse getWlanGroupCount(@PathParam(value = "siteKey") String siteKey);


    /**
     * 获取SSID信息
     *
     * @param siteKey siteKey
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/wlanSsid",
            method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/wlanSsid",
            method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse listWlanBriefs(@PathParam(value = "siteKey") String siteKey);


}
