/*
 * Declares HTTP routes for device listing, adoption, per-device commands, importing, firmware and
 * rolling upgrades, export and search, each as an annotated interface method that returns
 * OperationResponse. Most methods carry a pair of annotations, @AppApi and @ControllerApi, whose
 * paths differ only by the extra "/app" segment after "/api/v2", and whose HTTP method, permission
 * list and service type match within each pair. Path placeholders reach parameters through
 * @PathParam, query strings through @QueryParam, raw JSON bodies through @RequestBody as
 * JSONObject, and one typed body through @VO. All routes use ServiceType.CONTROLLER except the
 * pending-device listing, which uses ANON.
 */
package com.jaltatia.omada.apigateway.api.service.device;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface DeviceApiService {

    /**
     * Site-scoped read: a GET with READ as its only permission and the site key as its only input.
     * Both annotations give the same route shape, so /api/v2/sites/{siteKey}/devices and
     * /api/v2/app/sites/{siteKey}/devices are declared for this one method with the same siteKey
     * argument. Other GET routes here ask for different levels, for example getImportStatus
     * declares ADOPT and getOnlineUpgradeStatus declares WRITE and MANAGE. The HTTP method alone
     * therefore does not tell a maintainer which access level a route asks for.
     */
    @AppApi(
        path = "/api/v2/app/sites/{siteKey}/devices",
        method = {HttpMethod.GET},
        permission = {AccessLevel.READ},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/devices",
        method = {HttpMethod.GET},
        permission = {AccessLevel.READ},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse listDevices(@PathParam(value = "siteKey") String siteKey);

    /**
     * Adopting a single device requires both WRITE and ADOPT. batchAdoptDevices requires the same
     * pair.
     */
    @AppApi(
        path = "/api/v2/app/sites/{siteKey}/cmd/devices/adopt",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/cmd/devices/adopt",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse adoptDevice(@PathParam(value = "siteKey") String siteKey, @RequestBody JSONObject body);

    @AppApi(
        path = "/api/v2/app/sites/{siteKey}/cmd/devices/batchAdopt",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/cmd/devices/batchAdopt",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.ADOPT},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse adoptDevices(@PathParam(value = "siteKey") String siteKey, @RequestBody JSONObject body);

    /**
     * Reboot requires MANAGE in addition to WRITE. Locate, below, requires only WRITE.
     */
    @AppApi(
        path = "/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/reboot",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/reboot",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse rebootDevice(@PathParam(value = "siteKey") String siteKey,
            @PathParam(value = "deviceMac") String deviceMac);

    /**
     * This is the only single-device command here that also takes a request body.
     */
    @AppApi(
        path = "/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/locate",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/locate",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse setLocateEnabled(@PathParam(value = "siteKey") String siteKey,
            @PathParam(value = "deviceMac") String deviceMac,
            @RequestBody JSONObject body);

    /**
     * Controller route only; it has no app counterpart.
     */
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forceProvision",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse forceProvisionDevice(@PathParam(value = "siteKey") String siteKey,
            @PathParam(value = "deviceMac") String deviceMac);

    /**
     * Shares rebootDevice's permission pair, WRITE and MANAGE, and like it takes only the site key
     * and the {deviceMac} placeholder, with no body. forceProvisionDevice, just above, has the
     * same inputs but is controller-only and declares WRITE alone. startOnlineUpgrade, also
     * bodyless, binds only the MAC. The bodyless single-device commands here therefore do not
     * share one access level or one set of bound inputs.
     */
    @AppApi(
        path = "/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/forget",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/forget",
        method = {HttpMethod.POST},
        permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse forgetDevice(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "deviceMac") String deviceMac);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/{mac}/map",
            method = {HttpMethod.PATCH},
            permission = {AccessLevel.WRITE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse updateMapLocation(@PathParam(value = "siteKey") String siteKey,
                                           @PathParam(value = "mac") String mac,
                                           @VO LocationVO vo);

    /**
     * Declares no permissions and uses ServiceType.ANON. It is also the only route here without a
     * site key.
     */
    @AppApi(
            path = "/api/v2/app/anon/devices",
            method = {HttpMethod.GET},
            permission = {},
            serviceType = ServiceType.ANON
    )
    @ControllerApi(
            path = "/api/v2/anon/devices",
            method = {HttpMethod.GET},
            permission = {},
            serviceType = ServiceType.ANON
    )
    OperationResponse listPendingDevices();

    /**
     * Requires only ADOPT, whereas adoptDevice and batchAdoptDevices also require WRITE.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/devices/add",
            method = {HttpMethod.POST},
            permission = {AccessLevel.ADOPT},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/devices/add",
            method = {HttpMethod.POST},
            permission = {AccessLevel.ADOPT},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse importCloudDevices(@PathParam(value = "siteKey") String siteKey,
                                 @RequestBody JSONObject body);

    /**
     * Controller-only route under /api/v2/files. The MultipartFile carries no binding annotation,
     * unlike the body.
     */
    @ControllerApi(
            path = "/api/v2/files/sites/{siteKey}/devices/add",
            permission = AccessLevel.ADOPT,
            method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse importDevicesFromFile(@PathParam(value = "siteKey") String siteKey,
                                    MultipartFile file,
                                    @RequestBody JSONObject body);

    /**
     * operateId identifies the add operation whose status is being read.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/devices/add/{operateId}/status",
            permission = AccessLevel.ADOPT,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/add/{operateId}/status",
            permission = AccessLevel.ADOPT,
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getImportStatus(@PathParam(value = "siteKey") String siteKey,
                                         @PathParam(value = "operateId") String operateId);

    /**
     * Although this is a GET, it declares WRITE and MANAGE rather than READ.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/devices/{mac}/firmware",
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/{mac}/firmware",
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getFirmwareInfo(@PathParam(value = "siteKey") String siteKey,
                                        @PathParam(value = "mac") String mac);




    /**
     * The path contains siteKey, but only deviceMac is bound, and it is bound to the parameter
     * named mac.
     */
    @AppApi(
        path = "/api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/onlineUpgrade",
        permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
        method = {HttpMethod.POST},
        serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
        path = "/api/v2/sites/{siteKey}/cmd/devices/{deviceMac}/onlineUpgrade",
        permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
        method = {HttpMethod.POST},
        serviceType = ServiceType.CONTROLLER
    )
    OperationResponse startOnlineUpgrade(@PathParam(value = "deviceMac") String mac);

    /**
     * As with startOnlineUpgrade, siteKey stays unbound and only mac is passed in.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/devices/{mac}/onlineUpgrade/status",
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/{mac}/onlineUpgrade/status",
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getOnlineUpgradeStatus(@PathParam(value = "mac") String mac);
    /**
     * Site-wide command whose options come in the JSON body.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/devices/onlineRollingUpgrade",
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            method = {HttpMethod.POST},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/devices/onlineRollingUpgrade",
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            method = {HttpMethod.POST},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse startRollingUpgrade(@PathParam(value = "siteKey") String siteKey, @RequestBody JSONObject body);

    /**
     * Needs only the site key and takes no body.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/cmd/devices/cancelRollingUpgrade",
            method = {HttpMethod.POST},
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/devices/cancelRollingUpgrade",
            method = {HttpMethod.POST},
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse cancelRollingUpgrade(@PathParam(value = "siteKey") String siteKey);

    /**
     * A plain READ is enough here, unlike the per-device upgrade status, which declares WRITE and
     * MANAGE.
     */
    @AppApi(
            path = "/api/v2/app/sites/{siteKey}/devices/rollingUpgradeStatus",
            permission = AccessLevel.READ,
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/rollingUpgradeStatus",
            permission = AccessLevel.READ,
            method = {HttpMethod.GET},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse getRollingUpgradeStatus(@PathParam(value = "siteKey") String siteKey);

    /**
     * Controller-only route requiring ADMIN. Alongside the three query parameters it takes a
     * ResponseAdapter, which has no binding annotation.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/export",
            method = {HttpMethod.GET},
            permission = {AccessLevel.ADMIN},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse exportDevices(@PathParam(value = "siteKey") String siteKey,
                                    @QueryParam(value = "mode") Integer mode,
                                    @QueryParam(value = "displayColumns") String displayColumns,
                                    @QueryParam(value = "format") Integer format,
                                    ResponseAdapter adapter);

    /**
     * Not scoped to a site. The search uses the searchKey query parameter only.
     */
    @ControllerApi(
            path = "/api/v2/devices",
            method = {HttpMethod.GET},
            permission = {AccessLevel.READ},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse searchDevices(@QueryParam(value = "searchKey") String searchKey);

    /**
     * The path contains siteKey, but the method takes no parameters.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/cmd/devices/onlineCheckUpgrade",
            method = {HttpMethod.POST},
            permission = {AccessLevel.WRITE, AccessLevel.MANAGE},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse checkOnlineUpgrade();

    /**
     * Like checkOnlineUpgrade, this binds nothing from the path.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/devices/onlineUpgradeStatus",
            method = {HttpMethod.GET},
            permission = {AccessLevel.READ},
            serviceType = ServiceType.CONTROLLER
    )
    OperationResponse isFirmwareCheckLocked();
}
