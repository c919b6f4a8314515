/*
 * Declares the controller's restore and reboot operations as annotated interface methods. The POST
 * calls that take an uploaded file, restore the old backup or reboot the hardware need ADMIN. The
 * two GET calls that report prepare state and result need only READ. Each annotation sets the
 * path, HTTP method and CONTROLLER service type.
 */
package com.jaltatia.omada.apigateway.api.service.backup;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

/**
 * No parameter here carries a binding annotation. restore takes the uploaded MultipartFile and a
 * ControlType, restoreOmada takes only a ControlType, and the other calls take nothing.
 */
@KeepClassNameAndSetter
public interface RestoreApiService {

    /**
     * The upload and old-backup restore calls need ADMIN, and the file arrives as a multipart
     * upload.
     */
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/files/restore",
            method = HttpMethod.POST
    )
    OperationResponse restore(MultipartFile file, ControlType controlType);

    /**
     * Prepare and result calls only read status, so READ is enough.
     */
    @ControllerApi(
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/maintenance/restore/prepareRestore",
            method = HttpMethod.GET
    )
    OperationResponse checkRestoreState();

    /**
     * Reads the restore outcome with only READ, like checkRestoreState, while the POST calls need
     * ADMIN.
     */
    @ControllerApi(
            permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/maintenance/restore/result",
            method = HttpMethod.GET
    )
    OperationResponse getRestoreResult();

    /**
     * Restores through the old path without any file parameter and takes only the ControlType,
     * unlike restore, which also takes the uploaded file.
     */
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/files/restore/old",
            method = HttpMethod.POST
    )
    OperationResponse restoreOmada(ControlType controlType);

    /**
     * The hardware reboot needs ADMIN, like the restore calls that change state.
     */
    @ControllerApi(
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER,
            path = "/api/v2/maintenance/restore/hardware/reboot",
            method = HttpMethod.POST
    )
    OperationResponse restoreHwcReboot();
}
