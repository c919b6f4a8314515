package com.jaltatia.omada.apigateway.api.service.migrate;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

/**
 * Site migration endpoints, all requiring ADMIN permission under the CONTROLLER service type. The
 * device list, batch migrate and forget operations each come in two paths: a controller-wide one
 * and a per-site one keyed by {siteKey}. Export writes its output through the given
 * ResponseAdapter. Import takes the uploaded file together with a JSON body describing it. Cancel
 * and copy bind their bodies to validated DTOs, so a body that fails the constraints is rejected
 * before it reaches the implementation.
 */
public interface MigrateApiService {

    /**
     * export migrate site
     *
     * @param siteKey    siteKey
     * @param response   response
     * @param controller control type
     */
    @ControllerApi(path = "/api/v2/files/sites/{siteKey}/migrate/exportSite",
            method = HttpMethod.GET, permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse exportSite(@PathParam(value = "siteKey") String siteKey,
                                 ResponseAdapter response,
                                 ControlType controller);


    /**
     * import migrate site
     *
     * @param siteKey  siteKey
     * @param file     file
     * @param jsonFile json file info
     * @param source   control type
     */
    @ControllerApi(path = "/api/v2/files/sites/{siteKey}/migrate/importSite",
            method = HttpMethod.POST, permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse importSite(@PathParam(value = "siteKey") String siteKey,
                                 MultipartFile file,
                                 @RequestBody JSONObject jsonFile,
                                 ControlType source);

    /**
     * get devices to migrate
     *
     * @param migrateId migrateId
     */
    @ControllerApi(path = "/api/v2/migrate/devices", method = HttpMethod.GET,
            permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse getAllMigrateDevices(@QueryParam(value = "migrateId") String migrateId);

    /**
     * get migrate devices in site
     *
     * @param siteKey   siteKey
     * @param migrateId migrate id
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/migrate/devices", method = HttpMethod.GET,
            permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse getMigrateDevicesBySite(@PathParam(value = "siteKey") String siteKey, @QueryParam(value = "migrateId") String migrateId);

    /**
     * batch to migrate devices
     *
     * @param jsonFile json file info
     */
    @ControllerApi(path = "/api/v2/cmd/migrate/batchMigrate",
            method = HttpMethod.POST,
            permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse startMigrate(@RequestBody JSONObject jsonFile);

    /**
     * batch to migrate devices to site
     *
     * @param siteKey  siteKey
     * @param jsonFile json file info
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/migrate/batchMigrate",
            method = HttpMethod.POST,
            permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse startMigrateBySite(@PathParam(value = "siteKey") String siteKey, @RequestBody JSONObject jsonFile);

    /**
     * forget devices
     *
     * @param jsonFile json file info
     */
    @ControllerApi(path = "/api/v2/cmd/migrate/forget",
            method = HttpMethod.POST,
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse forgetDevices(@RequestBody JSONObject jsonFile);

    /**
     * forget devices
     *
     * @param siteKey  siteKey
     * @param jsonFile json file info
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/migrate/forget", method = HttpMethod.POST,
            permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse forgetDevicesBySite(@PathParam(value = "siteKey") String siteKey,
                                        @RequestBody JSONObject jsonFile);

    /**
     * cancel migration
     *
     * @param cancelMigrationDTO migrate devices info
     */
    @ControllerApi(path = "/api/v2/cmd/migrate/cancel",
            method = HttpMethod.POST,
            permission = AccessLevel.ADMIN,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse cancelMigration(@VO CancelMigrationDTO cancelMigrationDTO);

    /**
     * site copy.
     *
     * @param siteCopyDTO site copy info
     * @param source      control type
     */
    @ControllerApi(path = "/api/v2/migrate/copySite", method = HttpMethod.POST,
            permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse copySite(@VO SiteCopyDTO siteCopyDTO, ControlType source);

}
