/*
 * Declares maintenance endpoints that read the controller status and read or save the UI interface
 * preferences. The two reads need READ and are routed under both an app path and a controller
 * path. The save needs ADMIN and has only a controller route.
 */
package com.jaltatia.omada.apigateway.api.service.configure.global;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface MaintenanceApiService {
    @AppApi(
        path = "/api/v2/app/maintenance/controllerStatus",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    @ControllerApi(
        path = "/api/v2/maintenance/controllerStatus",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    OperationResponse getControllerStatus();

    /**
     * This GET and the PATCH in saveUiInterface share /api/v2/maintenance/uiInterface and are told
     * apart by HTTP method.
     */
    @AppApi(
        path = "/api/v2/app/maintenance/uiInterface",
        method = HttpMethod.GET,
        serviceType = ServiceType.CONTROLLER,
        permission = AccessLevel.READ
    )
    @ControllerApi(
            path = "/api/v2/maintenance/uiInterface",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ
    )
    OperationResponse getUiInterface();

    @ControllerApi(
            path = "/api/v2/maintenance/uiInterface",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse saveUiInterface(@VO UIInterfaceVO uIInterfaceVO);
}
