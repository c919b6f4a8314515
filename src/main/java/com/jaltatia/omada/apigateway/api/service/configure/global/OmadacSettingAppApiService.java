/*
 * Declares the deprecated app routes for reading and updating the global setting. They mirror
 * getGlobalSetting and updateGlobalSetting in OmadacSettingApiService, with the same READ and
 * ADMIN levels and parameters.
 */
package com.jaltatia.omada.apigateway.api.service.configure.global;

import com.jaltatia.omada.apigateway.api.service.device.dto.GlobalSettingVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface OmadacSettingAppApiService {
    @Deprecated
    @AppApi(
            path = "/api/v2/app/controller/setting",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.READ
    )
    OperationResponse getGlobalSetting();

    /**
     * Takes the same ControlType and GlobalSettingVO parameters as the controller PATCH, so a
     * change to either declaration should be made to both.
     */
    @Deprecated
    @AppApi(
            path = "/api/v2/app/controller/setting",
            method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER,
            permission = AccessLevel.ADMIN
    )
    OperationResponse updateGlobalSetting(
            ControlType controlType,
            @VO GlobalSettingVO globalSettingVO
    );
}
