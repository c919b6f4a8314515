/*
 * Declares the access-point (EAP) operations that the gateway exposes, each as an interface method
 * whose annotations bind it to one or two HTTP routes: @AppApi for the /api/v2/app prefix and
 * @ControllerApi for the plain /api/v2 prefix. Every route carries a {siteKey} placeholder, and
 * most also carry a {deviceMac} placeholder. Each is paired with a method parameter through an
 * @PathParam name that must match the placeholder text exactly. Request data arrives either as a
 * typed VO (ApConfigVO, MoveToSiteVO) or as a raw JSONObject body, and every method returns an
 * OperationResponse.
 */
package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.apigateway.api.service.device.dto.MoveToSiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApConfigVO;
import com.jaltatia.omada.apigateway.api.validation.group.ValidationGroup;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface EapApiService {

    /**
     * 获取EAP
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @return 获取EAP响应体
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/eaps/{deviceMac}",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getApDetail(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 获取可用channel列表
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @return 获取可用channel列表响应体
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/channelInfo",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getApChannelInfo(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 更新EAP
     *
     * @param siteKey   SiteKey
     * @param deviceMac 设备Mac
     * @param config    EAP配置
     * @return 更新EAP响应体
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.WRITE)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/eaps/{deviceMac}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.WRITE)
    OperationResponse updateAp(@PathParam(value = "siteKey") String siteKey,
                                @PathParam(value = "deviceMac") String deviceMac,
                                @VO ApConfigVO config);
    /**
     * 更新EAP全局配置
     *
     * @param siteKey   SiteKey
     * @param config    EAP配置
     * @return 更新EAP响应体
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/eaps/config",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.WRITE)
    OperationResponse batchUpdateAp(@PathParam(value = "siteKey") String siteKey,
                                @VO(group = ValidationGroup.class) ApConfigVO config);
    /**
     * 将Eaps移动到指定Site中
     *
     * @param siteKey    站点id
     * @param moveToSite 移动
     * @return 更新EAP响应体
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/eaps/move",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE, AccessLevel.MANAGE})
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/eaps/move",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE, AccessLevel.MANAGE})
    OperationResponse moveApToSite(@PathParam("siteKey") String siteKey,
                                     @VO MoveToSiteVO moveToSite);

    /**
     * 移除EAP
     *
     * @param siteKey 站点Key
     * @param body    请求体
     * @return 操作执行结果
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/eaps/forget",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse forgetAps(@PathParam("siteKey") String siteKey,
                                 @RequestBody JSONObject body);

    /**
     * 获取 Mesh 统计
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/mesh/stastic",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/stastic",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getMeshStatistic(@PathParam(value = "siteKey") String siteKey,
                                        @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 扫描mesh
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/scan",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.WRITE)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/scan",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.WRITE)
    OperationResponse scanCandidateParents(@PathParam(value = "siteKey") String siteKey,
                               @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 开始空间射频扫描
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/tools/rfScan",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse startRfScan(@PathParam(value = "siteKey") String siteKey,
                                  @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 获取空间射频扫描
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/tools/rfScan",
            method = HttpMethod.GET,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getRfScan(@PathParam(value = "siteKey") String siteKey,
                                @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 校验父节点
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @param body      请求体
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/mesh/validParent",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/eaps/{deviceMac}/mesh/validParent",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse validateMeshParent(@PathParam(value = "siteKey") String siteKey,
                                         @PathParam(value = "deviceMac") String deviceMac,
                                         @RequestBody JSONObject body);

    /**
     * 为EAP建立连接
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @param body      请求体
     * @return 操作执行结果
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/link",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.WRITE)
    OperationResponse changeMeshParentWithCredentials(@PathParam(value = "siteKey") String siteKey,
                               @PathParam(value = "deviceMac") String deviceMac,
                               @RequestBody JSONObject body);
}
