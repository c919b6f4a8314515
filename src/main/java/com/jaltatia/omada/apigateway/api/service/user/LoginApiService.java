package com.jaltatia.omada.apigateway.api.service.user;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.LoginEndpoints;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Login state of the caller. Paths come from LoginEndpoints.
 */
public interface LoginApiService {

    /**
     * Anonymous, so a caller without a session can ask whether it is logged in.
     */
    @ControllerApi(
            path = LoginEndpoints.loginStatus,
            method = HttpMethod.GET,
            serviceType = ServiceType.ANON,
            permission = {}
    )
    OperationResponse getLoginStatus(ControlType controlType);

    /**
     * Any logged-in user may log out, so no permission is required beyond a session.
     */
    @ControllerApi(
            path = LoginEndpoints.logout,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER,
            permission = {}
    )
    OperationResponse logout(ControlType controlType);
}
