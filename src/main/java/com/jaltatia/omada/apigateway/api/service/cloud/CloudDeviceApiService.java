/*
 * Declares the cloud access endpoints: turning cloud access on or off and reading the controller
 * type. Every method carries an app route and a controller route. Both routes share the HTTP
 * method, service type and permission, and the app path is the controller path with app inserted
 * after /api/v2.
 */
package com.jaltatia.omada.apigateway.api.service.cloud;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface CloudDeviceApiService {
    /**
     * Needs ADMIN and takes the new status as a JSON body plus a ControlType. The same path
     * answers GET in CloudUserApiService's getCloudAccess, so the HTTP method tells the two apart.
     */
    @AppApi(
        path = "/api/v2/app/cloud/status",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
        path = "/api/v2/cloud/status",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse setCloudAccessEnable(
        @RequestBody JSONObject cloudStatus,
        ControlType controlType
    );

    /**
     * Anonymous twin of setCloudAccessEnable with the same parameters, using ServiceType.ANON, an
     * empty permission list and an anon path segment.
     */
    @AppApi(
        path = "/api/v2/app/anon/cloud/status",
        method = HttpMethod.POST,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    @ControllerApi(
        path = "/api/v2/anon/cloud/status",
        method = HttpMethod.POST,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse setCloudAccessEnableAnon(
            @RequestBody JSONObject cloudStatus,
            ControlType controlType
    );

    /**
     * Takes no request data and lists no required permission.
     */
    @AppApi(
        path = "/api/v2/app/anon/controllerType",
        method = HttpMethod.GET,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    @ControllerApi(
        path = "/api/v2/anon/controllerType",
        method = HttpMethod.GET,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse getControllerType();
}
