/*
 * Declares app-only EAP routes, every one under /api/v2/app/sites/{siteKey}/, that have no
 * controller-prefixed twin. Six of them are READ-level GETs that each return one slice of an
 * access point's state: brief info, uplink, downlink, IP setting, load-balance RSSI and radio
 * info. The seventh is a WRITE-level POST command that relinks the mesh.
 */
package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface EapAppApiService {

    /**
     * 获取EAP简要信息
     *
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/briefInfo",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getApInfo(@PathParam("deviceMac") String deviceMac);

    /**
     * 获取EAP上联信息
     *
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/uplinkInfo",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getApUplinkInfo(@PathParam("deviceMac") String deviceMac);

    /**
     * 获取EAP下联信息
     *
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/downlinkInfo",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getApDownlinkInfo(@PathParam("deviceMac") String deviceMac);

    /**
     * 获取EAP IP配置
     *
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/ipSetting",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getIpSetting(@PathParam("deviceMac") String deviceMac);

    /**
     * 获取接入限制
     *
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/lbRssiSetting",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getLoadBalanceRssi(@PathParam("deviceMac") String deviceMac);

    /**
     * 获取 Radio Info
     *
     * @param deviceMac 设备Mac
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/eaps/{deviceMac}/radioInfo",
            method = HttpMethod.GET,
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getRadioInfo(@PathParam("deviceMac") String deviceMac);

    /**
     * 为EAP建立 Mesh 连接
     *
     * @param siteKey   siteKey
     * @param deviceMac 设备Mac
     * @param body      body
     * @return 操作执行结果
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/eaps/{deviceMac}/mesh/link",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.WRITE)
    OperationResponse changeParentAp(@PathParam("siteKey") String siteKey,
                                  @PathParam("deviceMac") String deviceMac,
                                  @RequestBody JSONObject body);
}
