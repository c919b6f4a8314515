package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.Permission;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface DeviceApiService {

    @AppApi(
        path = {"/api/v2/app/sites/{siteKey}/devices"},
        method = {HttpMethod.GET},
        permission = {Permission.READ},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/devices"},
        method = {HttpMethod.GET},
        permission = {Permission.READ},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse listDevices(@PathParam(name = "siteKey") String siteKey);

    /**
     * Adopting a single device requires both WRITE and ADOPT. batchAdoptDevices requires the same
     * pair.
     */
    @AppApi(
        path = {"/api/v2/app/sites/{siteKey}/cmd/devices/adopt"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/cmd/devices/adopt"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse adoptDevice(@PathParam(name = "siteKey") String siteKey, @RequestBody JSONObject body);

    @AppApi(
        path = {"/api/v2/app/sites/{siteKey}/cmd/devices/batchAdopt"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/cmd/devices/batchAdopt"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse batchAdoptDevices(@PathParam(name = "siteKey") String siteKey, @RequestBody JSONObject body);

    /**
     * Reboot requires MANAGE in addition to WRITE. Locate, below, requires only WRITE.
     */
    @AppApi(
        path = {"/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/reboot"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/reboot"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse rebootDevice(@PathParam(name = "siteKey") String siteKey,
            @PathParam(name = "deviceMac") String deviceMac);

    /**
     * This is the only single-device command here that also takes a request body.
     */
    @AppApi(
        path = {"/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/locate"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/locate"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse locateDevice(@PathParam(name = "siteKey") String siteKey,
            @PathParam(name = "deviceMac") String deviceMac,
            @RequestBody JSONObject body);

    /**
     * Controller route only; it has no app counterpart.
     */
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forceProvision"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse forceProvisionDevice(@PathParam(name = "siteKey") String siteKey,
            @PathParam(name = "deviceMac") String deviceMac);

    @AppApi(
        path = {"/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/forget"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forget"},
        method = {HttpMethod.POST},
        permission = {Permission.WRITE, Permission.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse forgetDevice(@PathParam(name = "siteKey") String siteKey, @PathParam(name = "deviceMac") String deviceMac);

    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/devices/{mac}/map"},
            method = {HttpMethod.PATCH},
            permission = {Permission.WRITE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse updateDeviceLocation(@PathParam(name = "siteKey") String siteKey,
                                           @PathParam(name = "mac") String mac,
                                           @VO LocationVO vo);

    /**
     * Declares no permissions and uses ServiceType.ANON. It is also the only route here without a
     * site key.
     */
    @AppApi(
            path = {"/api/v2/app/anon/devices"},
            method = {HttpMethod.GET},
            permission = {},
            serviceType = ServiceType.ANON
    )
    @ControllerApi(
            path = {"/api/v2/anon/devices"},
            method = {HttpMethod.GET},
            permission = {},
            serviceType = ServiceType.ANON
    )
    OperationResponse listAnonDevices();

    /**
     * Requires only ADOPT, whereas adoptDevice and batchAdoptDevices also require WRITE.
     */
    @AppApi(
            path = {"/api/v2/app/sites/{siteKey}/cmd/devices/add"},
            method = {HttpMethod.POST},
            permission = {Permission.ADOPT},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/cmd/devices/add"},
            method = {HttpMethod.POST},
            permission = {Permission.ADOPT},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse addDevices(@PathParam(name = "siteKey") String siteKey,
                                 @RequestBody JSONObject body);

    /**
     * Controller-only route under /api/v2/files. The MultipartFile carries no binding annotation,
     * unlike the body.
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/devices/add",
            permission = Permission.ADOPT,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse importDevices(@PathParam(name = "siteKey") String siteKey,
                                    MultipartFile file,
                                    @RequestBody JSONObject body);

    /**
     * operateId identifies the add operation whose status is being read.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/devices/add/{operateId}/status",
            permission = Permission.ADOPT,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/add/{operateId}/status",
            permission = Permission.ADOPT,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getAddDeviceStatus(@PathParam(name = "siteKey") String siteKey,
                                         @PathParam(name = "operateId") String operateId);

    /**
     * Although this is a GET, it declares WRITE and MANAGE rather than READ.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/devices/{mac}/firmware",
            permission = {Permission.WRITE, Permission.MANAGE},
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/{mac}/firmware",
            permission = {Permission.WRITE, Permission.MANAGE},
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getDeviceFirmware(@PathParam(name = "siteKey") String siteKey,
                                        @PathParam(name = "mac") String mac);




    /**
     * The path contains siteKey, but only deviceMac is bound, and it is bound to the parameter
     * named mac.
     */
    @AppApi(
        path = {"/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/onlineUpgrade"},
        permission = {Permission.WRITE, Permission.MANAGE},
        method = {HttpMethod.POST},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = {"/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/onlineUpgrade"},
        permission = {Permission.WRITE, Permission.MANAGE},
        method = {HttpMethod.POST},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse startOnlineUpgrade(@PathParam(name = "deviceMac") String mac);

    /**
     * As with startOnlineUpgrade, siteKey stays unbound and only mac is passed in.
     */
    @AppApi(
            path = {"/api/v2/app/sites/{siteKey}/devices/{mac}/onlineUpgrade/status"},
            permission = {Permission.WRITE, Permission.MANAGE},
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/devices/{mac}/onlineUpgrade/status"},
            permission = {Permission.WRITE, Permission.MANAGE},
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getMacOnlineUpgradeStatus(@PathParam(name = "mac") String mac);
    /**
     * Site-wide command whose options come in the JSON body.
     */
    @AppApi(
            path = {"/api/v2/app/sites/{siteKey}/cmd/devices/onlineRollingUpgrade"},
            permission = {Permission.WRITE, Permission.MANAGE},
            method = {HttpMethod.POST},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/cmd/devices/onlineRollingUpgrade"},
            permission = {Permission.WRITE, Permission.MANAGE},
            method = {HttpMethod.POST},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse startRollingUpgrade(@PathParam(name = "siteKey") String siteKey, @RequestBody JSONObject body);

    /**
     * Needs only the site key and takes no body.
     */
    @AppApi(
            path = {"/api/v2/app/sites/{siteKey}/cmd/devices/cancelRollingUpgrade"},
            method = {HttpMethod.POST},
            permission = {Permission.WRITE, Permission.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/cmd/devices/cancelRollingUpgrade"},
            method = {HttpMethod.POST},
            permission = {Permission.WRITE, Permission.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse cancelRollingUpgrade(@PathParam(name = "siteKey") String siteKey);

    /**
     * A plain READ is enough here, unlike the per-device upgrade status, which declares WRITE and
     * MANAGE.
     */
    @AppApi(
            path = {"/api/v2/app/sites/{siteKey}/devices/rollingUpgradeStatus"},
            permission = Permission.READ,
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/devices/rollingUpgradeStatus"},
            permission = Permission.READ,
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getRollingUpgradeStatus(@PathParam(name = "siteKey") String siteKey);

    /**
     * Controller-only route requiring ADMIN. Alongside the three query parameters it takes a
     * ResponseAdapter, which has no binding annotation.
     */
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/devices/export"},
            method = {HttpMethod.GET},
            permission = {Permission.ADMIN},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse exportDevices(@PathParam(name = "siteKey") String siteKey,
                                    @QueryParam(name = "mode") Integer mode,
                                    @QueryParam(name = "displayColumns") String displayColumns,
                                    @QueryParam(name = "format") Integer format,
                                    ResponseAdapter adapter);

    /**
     * Not scoped to a site. The search uses the searchKey query parameter only.
     */
    @ControllerApi(
            path = {"/api/v2/devices"},
            method = {HttpMethod.GET},
            permission = {Permission.READ},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse searchDevices(@QueryParam(name = "searchKey") String searchKey);

    /**
     * The path contains siteKey, but the method takes no parameters.
     */
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/cmd/devices/onlineCheckUpgrade"},
            method = {HttpMethod.POST},
            permission = {Permission.WRITE, Permission.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse checkOnlineUpgrade();

    /**
     * Like checkOnlineUpgrade, this binds nothing from the path.
     */
    @ControllerApi(
            path = {"/api/v2/sites/{siteKey}/devices/onlineUpgradeStatus"},
            method = {HttpMethod.GET},
            permission = {Permission.READ},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getOnlineUpgradeStatus();
}
