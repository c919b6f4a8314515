package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.ClearCountersVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.MoveToSiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswConfigVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswLagVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswNetworkVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswPortSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswStaticRoutingVO;
import com.jaltatia.omada.apigateway.api.validation.group.PortSettingGroup;
import com.jaltatia.omada.apigateway.api.validation.group.SwitchConfigGroup;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpMethod;

/**
 * The type Switch api service.
 */
public interface SwitchApiService {

    /**
     * Gets switch.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @return the switch
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse getSwitchDetail(@PathParam("siteKey") String siteKey, @PathParam("switchMac") String switchMac);

    /**
     * Gets ports.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @return the ports
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/ports",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/ports",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse listSwitchPorts(@PathParam("siteKey") String siteKey, @PathParam("switchMac") String switchMac);

    /**
     * Gets port.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @param port      the port
     * @return the port
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/ports/{port}",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/ports/{port}",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse getSwitchPort(@PathParam("siteKey") String siteKey,
                              @PathParam("switchMac") String switchMac,
                              @PathParam("port") String port);

    /**
     * Update switch operation response.
     *
     * @param siteKey    the site key
     * @param switchMac  the switch mac
     * @param switchConfig the switch config
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateSwitchConfig(@PathParam("siteKey") String siteKey,
                                   @PathParam("switchMac") String switchMac,
                                   @VO OswConfigVO switchConfig);

    /**
     * Gets lags.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @return the lags
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/lags",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/lags",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse listSwitchLags(@PathParam("siteKey") String siteKey, @PathParam("switchMac") String switchMac);

    /**
     * Update port operation response.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @param port      the port
     * @param portSetting    the port config object
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/ports/{port}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/ports/{port}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateSwitchPortSetting(@PathParam("siteKey") String siteKey,
                                 @PathParam("switchMac") String switchMac,
                                 @PathParam("port") String port,
                                 @VO OswPortSettingVO portSetting);

    /**
     * Delete lag.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @param lagId     the lag id
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/lags/{lagId}",
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/lags/{lagId}",
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse deleteSwitchLag(@PathParam("siteKey") String siteKey,
                                @PathParam("switchMac") String switchMac,
                                @PathParam("lagId") String lagId);

    /**
     * Update lag operation response.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @param lagId      the lagId
     * @param lag       the lag config object
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/lags/{lagId}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/lags/{lagId}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateSwitchLag(@PathParam("siteKey") String siteKey,
                                 @PathParam("switchMac") String switchMac,
                                 @PathParam("lagId") String lagId,
                                 @VO OswLagVO lag);

    /**
     * Gets lag.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @param lagId      the lagId
     * @return the lag
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/switches/{switchMac}/lags/{lagId}",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/lags/{lagId}",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse getSwitchLagDetail(@PathParam("siteKey") String siteKey, @PathParam("switchMac") String switchMac, @PathParam("lagId") String lagId);

    /**
     * Apply config operation response.
     *
     * @param siteKey    the site key
     * @param switchConfig the switch config
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/switches/config",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/switches/config",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateSwitchConfigs(@PathParam("siteKey") String siteKey,
                                  @VO(group = {SwitchConfigGroup.class}) OswConfigVO switchConfig);

    /**
     * Apply port config operation response.
     *
     * @param siteKey    the site key
     * @param switchMac  the switch mac
     * @param portSetting the port setting
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/switches/{switchMac}/ports/config",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/switches/{switchMac}/ports/config",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updatePortSettings(@PathParam("siteKey") String siteKey,
                                      @PathParam("switchMac") String switchMac,
                                      @VO(group = {PortSettingGroup.class}) OswPortSettingVO portSetting);

    /**
     * Restart port operation response.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @param port      the port
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/switches/{switchMac}/ports/{port}/restart",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/switches/{switchMac}/ports/{port}/restart",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse restartSwitchPort(@PathParam("siteKey") String siteKey,
                                  @PathParam("switchMac") String switchMac,
                                  @PathParam("port") String port);

    /**
     * Move to site operation response.
     *
     * @param siteKey    the site key
     * @param moveToSite the move to site
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/switches/move",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE, AccessLevel.MANAGE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/switches/move",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE, AccessLevel.MANAGE})
    OperationResponse moveSwitchesToSite(@PathParam("siteKey") String siteKey, @VO MoveToSiteVO moveToSite);

    /**
     * Forget switch operation response.
     *
     * @param siteKey    the site key
     * @param switchMacList the request body
     * @return the operation response
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/switches/forget",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/switches/forget",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse forgetSwitches(@PathParam("siteKey") String siteKey, @RequestBody JSONObject switchMacList);

    /**
     * Gets port overview.
     *
     * @param siteKey   the site key
     * @param queryData the query data
     * @return the port overview
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/insight/switch/port/overview",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse getPortOverview(@PathParam("siteKey") String siteKey,
                                      @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

    /**
     * Gets port poe.
     *
     * @param siteKey   the site key
     * @param queryData the query data
     * @return the port poe
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/insight/switch/port/poe",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse getPortPoe(@PathParam("siteKey") String siteKey,
                                 @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

    /**
     * Gets port counters.
     *
     * @param siteKey   the site key
     * @param queryData the query data
     * @return the port counters
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/insight/switch/port/counters",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse getPortCounters(@PathParam("siteKey") String siteKey,
                                      @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

    /**
     * Clear counters operation response.
     *
     * @param siteKey       the site key
     * @param clearCounters the clear counters
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/insight/switch/port/clearCounters",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse clearPortCounters(@PathParam("siteKey") String siteKey,
                                    @VO ClearCountersVO clearCounters);

    /**
     * Gets switch detail.
     *
     * @param siteKey the site key
     * @return the switch detail
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/insight/switch/detail",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse listSwitchDetails(@PathParam("siteKey") String siteKey);

    /**
     * Gets networks.
     *
     * @param siteKey   the site key
     * @param switchMac the switch mac
     * @param queryData the query data
     * @return the networks
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/networks",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse listSwitchNetworks(@PathParam("siteKey") String siteKey,
                                  @PathParam("switchMac") String switchMac,
                                  @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

    /**
     * Create switch networks operation response.
     *
     * @param siteKey    the site key
     * @param switchMac  the switch mac
     * @param switchNetworks the switch networks
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/networks",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateSwitchNetworks(@PathParam("siteKey") String siteKey,
                                     @PathParam("switchMac") String switchMac,
                                     @RequestBody JSONArray switchNetworks);

    /**
     * Update network operation response.
     *
     * @param siteKey       the site key
     * @param switchMac     the switch mac
     * @param networkId     the network id
     * @param switchNetwork the switch network
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/networks/{networkId}",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateSwitchNetwork(@PathParam("siteKey") String siteKey,
                                    @PathParam("switchMac") String switchMac,
                                    @PathParam("networkId") String networkId,
                                    @VO OswNetworkVO switchNetwork);

    /**
     * Gets static routings.
     *
     * @param siteKey        the site key
     * @param switchMac      the switch mac
     * @param searchOptions the search options
     * @return the static routings
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/staticRoutings",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ)
    OperationResponse getStaticRoutingPage(@PathParam("siteKey") String siteKey,
                                        @PathParam("switchMac") String switchMac,
                                        @VO(src = VO.Source.REQ_PARAM) QueryDataVO searchOptions);

    /**
     * Create static routing operation response.
     *
     * @param siteKey       the site key
     * @param switchMac     the switch mac
     * @param staticRouting the static routing
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/staticRoutings",
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse addStaticRouting(@PathParam("siteKey") String siteKey,
                                          @PathParam("switchMac") String switchMac,
                                          @VO OswStaticRoutingVO staticRouting);

    /**
     * Update static routing operation response.
     *
     * @param siteKey         the site key
     * @param switchMac       the switch mac
     * @param staticRoutingId the static routing id
     * @param staticRouting   the static routing
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/staticRoutings/{staticRoutingId}",
            method = HttpMethod.PUT,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateStaticRouting(@PathParam("siteKey") String siteKey,
                                          @PathParam("switchMac") String switchMac,
                                          @PathParam("staticRoutingId") String staticRoutingId,
                                          @VO OswStaticRoutingVO staticRouting);

    /**
     * Delete static routing operation response.
     *
     * @param siteKey         the site key
     * @param switchMac       the switch mac
     * @param staticRoutingId the static routing id
     * @return the operation response
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/switches/{switchMac}/staticRoutings/{staticRoutingId}",
            method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse deleteStaticRouting(@PathParam("siteKey") String siteKey,
                                          @PathParam("switchMac") String switchMac,
                                          @PathParam("staticRoutingId") String staticRoutingId);
}
