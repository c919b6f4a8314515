/*
 * Declares anonymous wizard endpoints that post the quick-setup configuration, read whether the
 * controller is configured and read the default settings. All three use ServiceType.ANON with an
 * empty permission list. Only getConfiguredStatus has an app route here; the other two have
 * deprecated app routes in WizardAppApiService.
 */
package com.jaltatia.omada.apigateway.api.service.configure.global;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface WizardApiService {
    /**
     * Takes the whole setup configuration as a JSON request body.
     */
    @ControllerApi(
            path = "/api/v2/anon/cmd/wizardConfig",
            method = HttpMethod.POST,
            serviceType = ServiceType.ANON,
            permission = {}
    )
    OperationResponse quickSetup(@RequestBody JSONObject wizardConfigVO);

    @AppApi(
            path = "/api/v2/app/anon/initialization",
            method = HttpMethod.GET,
            serviceType = ServiceType.ANON,
            permission = {}
    )
    @ControllerApi(
            path = "/api/v2/anon/initialization",
            method = HttpMethod.GET,
            serviceType = ServiceType.ANON,
            permission = {}
    )
    OperationResponse getConfiguredStatus();

    @ControllerApi(
            path = "/api/v2/anon/controllerInfo",
            method = HttpMethod.GET,
            serviceType = ServiceType.ANON,
            permission = {}
    )
    OperationResponse getDefaultSettings();
}
