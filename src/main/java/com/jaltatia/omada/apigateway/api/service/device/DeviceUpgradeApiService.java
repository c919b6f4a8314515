/*
 * Declares controller-only firmware upgrade routes: uploading and deleting an upgrade file under
 * /api/v2/files, starting upgrades through /cmd/devices/upgrade and /cmd/devices/typeUpgrade, and
 * reading progress either by upgrade id or by MAC. Each route is an annotated interface method
 * returning OperationResponse, and all use ServiceType.CONTROLLER. The routes that change state
 * declare WRITE and MANAGE, while the two progress reads declare READ and MANAGE.
 */
package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceModelUpgradeDTO;
import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceUpgradeReqVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface DeviceUpgradeApiService {

    /**
     * 上传设备升级文件
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/device/upgrade",
            method = HttpMethod.POST,
            permission = { AccessLevel.WRITE, AccessLevel.MANAGE },
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse uploadFirmware(MultipartFile file);

    /**
     * 删除设备升级文件
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/device/upgrade/{fileId}",
            method = HttpMethod.DELETE,
            permission = { AccessLevel.WRITE, AccessLevel.MANAGE },
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse deleteFirmware(@PathParam(value = "fileId") String fileId);

    /**
     * 创建指定设备升级
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/devices/upgrade",
            method = HttpMethod.POST,
            permission = { AccessLevel.WRITE, AccessLevel.MANAGE },
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse upgradeDevicesByFile(@PathParam(value = "siteKey") String siteKey,
                                          @VO DeviceUpgradeReqVO request);

    /**
     * 校验对应升级任务的结果
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/upgrade/{upgradeId}/status",
            method = HttpMethod.GET,
            permission = {AccessLevel.READ,AccessLevel.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getUpgradeProgress(@PathParam(value = "siteKey") String siteKey,
                                       @PathParam(value = "upgradeId") String upgradeId);

    /**
     * 查询设备是否存在升级任务
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/{mac}/upgrade/status",
            method = HttpMethod.GET,
            permission = {AccessLevel.READ, AccessLevel.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getUpgradeProgressByDevice(@PathParam(value = "siteKey")String siteKey,
                                             @PathParam(value = "mac")String mac);


    /**
     * 指定型号升级
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/devices/typeUpgrade",
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse upgradeDevicesByModel(@PathParam(value = "siteKey") String siteKey,
                                         @VO DeviceModelUpgradeDTO request);

}
