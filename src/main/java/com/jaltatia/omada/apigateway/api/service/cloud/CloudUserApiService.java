/*
 * Declares the endpoints that bind and unbind a cloud owner, read the cloud access status and read
 * the current cloud user. bindOwner, unbindOwner and getCloudAccess each have an Anon twin. The
 * twin keeps the HTTP method and parameters but switches to ServiceType.ANON, an empty permission
 * list and an anon path segment. Every method is routed under a controller path and under the same
 * path with app after /api/v2, with matching method, service type and permission.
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

public interface CloudUserApiService {
    /**
     * Binding needs ADMIN and reads the cloud details from the JSON body, with a ControlType
     * passed alongside as in setCloudAccessEnable.
     */
    @AppApi(
        path = "/api/v2/app/cmd/cloud/bind",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
        path = "/api/v2/cmd/cloud/bind",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse bindOwner(@RequestBody JSONObject cloudInfo, ControlType controlType);

    /**
     * Same body and ControlType as bindOwner, exposed with no required permission.
     */
    @AppApi(
        path = "/api/v2/app/anon/cmd/cloud/bind",
        method = HttpMethod.POST,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    @ControllerApi(
        path = "/api/v2/anon/cmd/cloud/bind",
        method = HttpMethod.POST,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse bindOwnerAnon(@RequestBody JSONObject cloudInfo, ControlType controlType);

    /**
     * Unbinding is a POST without a request body; only the ControlType is passed in.
     */
    @AppApi(
        path = "/api/v2/app/cmd/cloud/unbind",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    @ControllerApi(
        path = "/api/v2/cmd/cloud/unbind",
        method = HttpMethod.POST,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.ADMIN
    )
    OperationResponse unbindOwner(ControlType controlType);

    /**
     * Anonymous counterpart of unbindOwner with the same single ControlType parameter.
     */
    @AppApi(
        path = "/api/v2/app/anon/cmd/cloud/unbind",
        method = HttpMethod.POST,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    @ControllerApi(
        path = "/api/v2/anon/cmd/cloud/unbind",
        method = HttpMethod.POST,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse unbindOwnerAnon(ControlType controlType);

    /**
     * Reading the status needs only READ, below the ADMIN that setCloudAccessEnable needs to
     * change it at the same path.
     */
    @AppApi(
        path = "/api/v2/app/cloud/status",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    @ControllerApi(
        path = "/api/v2/cloud/status",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    OperationResponse getCloudAccess();

    /**
     * Anonymous GET counterpart of the POST that setCloudAccessEnableAnon declares on
     * /api/v2/anon/cloud/status.
     */
    @AppApi(
        path = "/api/v2/app/anon/cloud/status",
        method = HttpMethod.GET,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    @ControllerApi(
        path = "/api/v2/anon/cloud/status",
        method = HttpMethod.GET,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse getCloudAccessAnon();

    /**
     * Needs READ and, unlike getCloudAccess, takes a ControlType; it has no anonymous twin.
     */
    @AppApi(
        path = "/api/v2/app/cloud/user",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    @ControllerApi(
        path = "/api/v2/cloud/user",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    OperationResponse getCurrentCloudUserInfo(ControlType controlType);
}
