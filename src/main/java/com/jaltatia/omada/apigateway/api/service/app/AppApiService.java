/*
 * Declares the app-facing component and discovery endpoints as annotated methods, each bound to a
 * GET path with a service type and a permission list. The three per-device lookups take the device
 * MAC from the {mac} segment of their path. Every endpoint except one uses the CONTROLLER service
 * type and requires READ.
 */
package com.jaltatia.omada.apigateway.api.service.app;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface AppApiService {
    @AppApi(
            method = HttpMethod.GET,
            path = "/api/v2/app/components/ap/{mac}",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ}
    )
    OperationResponse getApComponentInfo(@PathParam(value = "mac") String mac);

    @AppApi(
            method = HttpMethod.GET,
            path = "/api/v2/app/components/switch/{mac}",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ}
    )
    OperationResponse getSwitchComponentInfo(@PathParam(value = "mac") String mac);

    @AppApi(
            method = HttpMethod.GET,
            path = "/api/v2/app/components/gateway/{mac}",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ}
    )
    OperationResponse getGatewayComponentInfo(@PathParam(value = "mac") String mac);

    /**
     * The only anonymous endpoint: ANON service type, an empty permission list and an /anon/ path,
     * kept apart from getComponentInfo, which needs READ.
     */
    @AppApi(
            method = HttpMethod.GET,
            path = "/api/v2/app/anon/components",
            serviceType = ServiceType.ANON,
            permission = {}
    )
    OperationResponse getComponentInfoAnon();

    @AppApi(
            method = HttpMethod.GET,
            path = "/api/v2/app/components",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ}
    )
    OperationResponse getComponentInfo();

    @AppApi(
            method = HttpMethod.GET,
            path = "/api/v2/app/discovery",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ}
    )
    OperationResponse getDiscoveryInfo();
}
