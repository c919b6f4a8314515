/*
 * Declares the controller backup endpoints on two GET paths with different access: backup needs
 * ADMIN, while reading the result needs only READ.
 */
package com.jaltatia.omada.apigateway.api.service.backup;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Controller Backup api Service
 */
public interface BackupApiService {

    /**
     * retention is an Integer rather than an int, so an absent value can be null. ResponseAdapter
     * and ControlType carry no annotation, unlike retention.
     */
    @ControllerApi(
            path = "/api/v2/files/backup",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.ADMIN}
    )
    OperationResponse backup(@QueryParam(value = "retention") Integer retention,
                                   ResponseAdapter responseAdapter, ControlType controlType);

    /**
     * The result endpoint takes no arguments.
     */
    @ControllerApi(path = "/api/v2/maintenance/backup/result",
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse getBackupResult();

}
