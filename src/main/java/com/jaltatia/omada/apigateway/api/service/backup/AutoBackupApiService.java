/*
 * Declares the automatic backup endpoints: reading and saving the task settings, listing and
 * deleting backup files, restoring, and exporting a file. Every operation requires ADMIN under the
 * CONTROLLER service type. Arguments come from several sources marked by annotations: @VO objects,
 * @QueryParam values and a @RequestBody JSON object. ControlType and ResponseAdapter arguments
 * carry no annotation.
 */
package com.jaltatia.omada.apigateway.api.service.backup;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface AutoBackupApiService {
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/autoBackup/autoBackupTask",
            method = HttpMethod.GET
    )
    OperationResponse getAutoBackup();

    /**
     * Same path as getAutoBackup; only the HTTP method separates reading the settings from saving
     * them.
     */
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/autoBackup/autoBackupTask",
            method = HttpMethod.PUT
    )
    OperationResponse saveAutoBackup(@VO AutoBackupDTO autoBackupDTO);

    /**
     * src = REQ_PARAM marks QueryDataVO's paging, sort and filter fields as coming from request
     * parameters, not a body.
     */
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/autoBackup/gridAutoBackupFiles",
            method = HttpMethod.GET
    )
    OperationResponse listAutoBackupFiles(@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/autoBackup/autoBackupFile",
            method = HttpMethod.DELETE
    )
    OperationResponse deleteAutoBackupFile(@QueryParam(value = "fileName") String backupFile);

    /**
     * The restore request body arrives as a raw JSONObject instead of a typed VO.
     */
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/autoBackup/restore",
            method = HttpMethod.POST
    )
    OperationResponse restoreAutoBackupFile(ControlType controlType,
                                        @RequestBody JSONObject restoreMsg
    );

    /**
     * Shares the autoBackupFile path and the fileName query parameter with deleteAutoBackupFile,
     * told apart by GET versus DELETE; it also takes a ResponseAdapter.
     */
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/autoBackup/autoBackupFile",
            method = HttpMethod.GET
    )
    OperationResponse exportAutoBackupFile(@QueryParam(value = "fileName") String backupFile,
                                             ResponseAdapter responseAdapter, ControlType controlType);
}
