package com.jaltatia.omada.apigateway.api.service.monitor.map;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

/**
 * Map and topology API
 */
public interface MapApiService {

    /**
     * Get the maps of a site.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/maps", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse listMaps(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Get the picture file of a map.
     */
    @ControllerApi(path = "/api/v2/files/sites/{siteKey}/maps/{mapId}", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse downloadMap(@PathParam(value = "siteKey") final String siteKey,
                                 @PathParam(value = "mapId") final String mapId,
                                 ResponseAdapter responseAdapter);

    /**
     * Upload a map file as a multipart form.
     */
    @ControllerApi(path = "/api/v2/files/sites/{siteKey}/maps", method = HttpMethod.POST,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    OperationResponse uploadMap(@RequestBody JSONObject requestBody,
                                    @PathParam(value = "siteKey") final String siteKey,
                                    final MultipartFile file);

    /**
     * Update map information.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/maps/{mapId}", method = HttpMethod.PATCH,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    OperationResponse updateMap(@PathParam(value = "siteKey") final String siteKey,
                                @PathParam(value = "mapId") final String mapId,
                                @VO MapVO map);

    /**
     * Delete a map.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/maps/{mapId}", method = HttpMethod.DELETE,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    OperationResponse deleteMap(@PathParam(value = "siteKey") final String siteKey,
                                @PathParam(value = "mapId") final String mapId);

    /**
     * Get the current topology information of a Site.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/topology", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse listTopologyDevices(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Get the clients connected to a device on the topology.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/topo/devices/{mac}/clients", method = HttpMethod.GET,
            serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse listDeviceClients(@PathParam(value = "siteKey") final String siteKey,
                                               @PathParam(value = "mac") final String mac);
}
