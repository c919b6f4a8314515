package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WlanGroupVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.WebApi;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.Permission;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Every operation is published twice, once on the app path with the extra /app segment and once on
 * the web path. Both copies carry the same method, permissions and service type, so a change to
 * one annotation should be mirrored in the other. The reads (listWlans, countWlans, listWlanSsids)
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
            method = HttpMethod.GET, permissions = Permission.READ, serviceType = ServiceType.CONTROLLER)
    @WebApi(path = "/api/v2/sites/{siteKey}/setting/wlans",
            method = HttpMethod.GET, permissions = Permission.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse listWlans(@PathParam(name = "siteKey") String siteKey);

    /**
     * 新建WLAN组
     *
     * @param wlan    wlan
     * @param siteKey siteKey
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans",
            permissions = {Permission.READ, Permission.WRITE}, method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    @WebApi(path = "/api/v2/sites/{siteKey}/setting/wlans",
            permissions = {Permission.READ, Permission.WRITE}, method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER)
    OperationResponse createWlan(@VO WlanGroupVO wlan, @PathParam(name = "siteKey") String siteKey);

    /**
     * 修改WLAN组
     *
     * @param wlan    wlan
     * @param siteKey siteKey
     * @param wlanId  wlanId
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}",
            permissions = {Permission.READ, Permission.WRITE}, method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER)
    @WebApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}",
            permissions = {Permission.READ, Permission.WRITE}, method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER)
    OperationResponse updateWlan(@VO WlanGroupVO wlan, @PathParam(name = "siteKey") String siteKey,
                                 @PathParam(name = "wlanId") String wlanId);

    /**
     * 删除WLAN组
     *
     * @param siteKey siteKey
     * @param wlanId  wlanId
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}",
            permissions = {Permission.READ, Permission.WRITE}, method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    @WebApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}",
            permissions = {Permission.READ, Permission.WRITE}, method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteWlan(@PathParam(name = "siteKey") String siteKey,
                                 @PathParam(name = "wlanId") String wlanId);

    /**
     * 获取WLAN统计数量
     *
     * @param siteKey siteKey
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/countWlans", permissions = Permission.READ,
            method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    @WebApi(path = "/api/v2/sites/{siteKey}/cmd/countWlans", permissions = Permission.READ,
            method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER)
    OperationResponse countWlans(@PathParam(name = "siteKey") String siteKey);


    /**
     * 获取SSID信息
     *
     * @param siteKey siteKey
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/wlanSsid",
            method = HttpMethod.GET, permissions = Permission.READ, serviceType = ServiceType.CONTROLLER)
    @WebApi(path = "/api/v2/sites/{siteKey}/wlanSsid",
            method = HttpMethod.GET, permissions = Permission.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse listWlanSsids(@PathParam(name = "siteKey") String siteKey);


}
