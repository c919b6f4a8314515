/*
 * Declares the WAN settings and speed-test endpoints of the gateway API as annotated interface
 * methods. Each ControllerApi gives the path, HTTP method, service type and required access
 * levels, PathParam binds a path placeholder to an argument, and VO marks the request body.
 * Reading settings needs only READ, while every other call lists READ and WRITE.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.InternetVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.WanPortsDTO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface WanSettingApiService {

    /**
     * Site-wide read keyed only by siteKey, unlike the other calls, which also address one gateway
     * by deviceMac.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wan/networks", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getWanSettings(@PathParam(value = "siteKey") String siteKey);

    /**
     * PATCH on the gateway's WAN ports, taking the port changes as a WanPortsDTO body.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/wan/ports", method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateWanPorts(@PathParam(value = "siteKey") String siteKey,
                                   @PathParam(value = "deviceMac") String deviceMac,
                                   @VO WanPortsDTO wanPortsDTO);

    /**
     * Same path shape as the ports update, but it ends in wan/networks and takes an InternetVO
     * body.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/gateways/{deviceMac}/wan/networks", method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse applyInternetSettings(@PathParam(value = "siteKey") String siteKey,
                                   @PathParam(value = "deviceMac") String deviceMac,
                                   @VO InternetVO internetVO);

    /**
     * Starting a speed test takes an InternetVO body, while the pure variant below takes no body.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/speedTest", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse startSpeedTest(@PathParam(value = "siteKey") String siteKey,
                                   @PathParam(value = "deviceMac") String deviceMac,
                                   @VO InternetVO internetVO);

    /**
     * Fetching the result is a POST under the cmd path and needs the same READ and WRITE levels as
     * starting a test.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/getSpeedTestResult", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse getSpeedTestResult(@PathParam(value = "siteKey") String siteKey,
                                     @PathParam(value = "deviceMac") String deviceMac);

    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/gateways/{deviceMac}/speedTestPure", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse startPureSpeedTest(@PathParam(value = "siteKey") String siteKey,
                                         @PathParam(value = "deviceMac") String deviceMac);
}
