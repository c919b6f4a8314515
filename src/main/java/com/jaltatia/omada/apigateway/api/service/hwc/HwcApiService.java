package com.jaltatia.omada.apigateway.api.service.hwc;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

/**
 * hwc service
 */
public interface HwcApiService {

    /**
     * reboot hwc
     */
    @AppApi(path = "/api/v2/app/cmd/reboot",
            method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    @ControllerApi(path = "/api/v2/cmd/reboot", method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse restartHwc();

    /**
     * reset hwc
     */
    @AppApi(path = "/api/v2/app/cmd/reset",
            method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    @ControllerApi(path = "/api/v2/cmd/reset", method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse reset();

    /**
     * manual upload hwc firmware
     *
     * @param jsonFile file info
     * @param file     file
     */
    @ControllerApi(path = "/api/v2/files/manualUpgrade", method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse uploadFirmware(@RequestBody JSONObject jsonFile, MultipartFile file);


    /**
     * get hwc manual upgrade status
     */
    @ControllerApi(path = "/api/v2/maintenance/hardware/manualUpStatus", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse getManualUpgradeStatus();

    /**
     * check hwc firmware
     */
    @AppApi(path = "/api/v2/app/maintenance/hardware/checkFirmware", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    @ControllerApi(path = "/api/v2/maintenance/hardware/checkFirmware", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse checkFirmware();

    /**
     * upgrade hwc firmware
     */
    @AppApi(path = "/api/v2/app/cmd/upgradeFirmware", method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    @ControllerApi(path = "/api/v2/cmd/upgradeFirmware", method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse upgradeFirmware();

    /**
     * get upgrade status
     */
    @AppApi(path = "/api/v2/app/maintenance/hardware/upgradeStatus", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    @ControllerApi(path = "/api/v2/maintenance/hardware/upgradeStatus", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse getUpgradeStatus();
}
