package com.jaltatia.omada.apigateway.api.service.configure.global;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

/**
 * Deprecated app paths for WizardApiService's quickSetup and getDefaultSettings. Access and
 * parameters match, so mirror any change made there.
 */
public interface WizardAppApiService {
    @Deprecated
    @AppApi(
        path = "/api/v2/app/anon/cmd/wizardConfig",
        method = HttpMethod.POST,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse configure(@RequestBody JSONObject wizardConfigVO);

    /**
     * Anonymous GET with no parameters, like getDefaultSettings.
     */
    @Deprecated
    @AppApi(
        path = "/api/v2/app/anon/controllerInfo",
        method = HttpMethod.GET,
        serviceType = ServiceType.ANON,
        permission = {}
    )
    OperationResponse getWizardInitInfo();
}
