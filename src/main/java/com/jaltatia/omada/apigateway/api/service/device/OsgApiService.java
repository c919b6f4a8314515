/*
 * Declares the gateway (OSG) device operations as annotated interface methods, each mapped to app
 * routes (/api/v2/app/...), controller routes (/api/v2/...), or both. Reads of the device and its
 * port list are GETs requiring READ. A partial config edit is a PATCH carrying an OsgConfigVO.
 * State changes are POSTs under /cmd/gateways/{deviceMac}/ that take a raw JSONObject body. Moving
 * devices to another site takes a MoveToSiteVO, and every method returns an OperationResponse.
 */
package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.apigateway.api.service.device.dto.MoveToSiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osg.OsgConfigVO;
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

public interface OsgApiService {

    /**
     * 获取网关
     *
     * @param siteKey   站点KEY
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/gateways/{deviceMac}",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/gateways/{deviceMac}",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getGatewayDetail(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 获取网关端口列表
     *
     * @param siteKey   站点KEY
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/gateways/{deviceMac}/ports",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/ports",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse listGatewayPorts(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "deviceMac") String deviceMac);

    /**
     * 编辑网关
     *
     * @param siteKey   站点KEY
     * @param deviceMac 设备Mac
     * @param config    SG配置
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/gateways/{deviceMac}",
            method = HttpMethod.PATCH,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/gateways/{deviceMac}",
            method = HttpMethod.PATCH,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse saveGatewayConfig(@PathParam(value = "siteKey") String siteKey,
                                    @PathParam("deviceMac") String deviceMac,
                                    @VO OsgConfigVO config);

    /**
     * 设置网关的Internet状态
     *
     * @param siteKey   站点KEY
     * @param deviceMac 设备Mac
     * @param body      请求体
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/gateways/{deviceMac}/internetState",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/internetState",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse setInternetState(@PathParam(value = "siteKey") String siteKey,
                                              @PathParam("deviceMac") String deviceMac,
                                              @RequestBody JSONObject body);

    /**
     * 将网关移动到指定Site中
     *
     * @param siteKey      站点id
     * @param moveToSiteVo 移动
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/gateways/move",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE, AccessLevel.MANAGE})
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/gateways/move",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE, AccessLevel.MANAGE})
    OperationResponse moveToSite(@PathParam("siteKey") String siteKey,
                                         @VO MoveToSiteVO moveToSiteVo);

    /**
     * 设置网关的IPV6状态
     *
     * @param siteKey   站点Key
     * @param deviceMac 设备mac
     * @param body      请求体
     * @return 执行结果
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/ipv6State",
            method = HttpMethod.POST,
            permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse setIpv6State(@PathParam(value = "siteKey") String siteKey,
                                          @PathParam(value = "deviceMac") String deviceMac,
                                          @RequestBody JSONObject body);
}
