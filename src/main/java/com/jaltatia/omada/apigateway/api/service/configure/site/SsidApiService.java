/*
 * Declares the gateway routes that list, create, update and delete SSIDs within a site's WLANs.
 * The reads are controller routes. Each of the three writes is declared both as an app route under
 * /api/v2/app and as a controller route, with identical relative paths and READ plus WRITE
 * permission, so both entry points reach the same method. Path segments bind to parameters by
 * their @PathParam value, not by position.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SsidVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface SsidApiService {
  /**
   * GET on this wlan path is controller-only. The app GET on the same relative path is
   * SsidAppApiService.listSsids.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}/ssids", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listSsids(@PathParam(value = "siteKey") String siteKey,
                                  @PathParam(value = "wlanId") String wlanId);

  /**
   * Takes only siteKey, because this path has no {wlanId} segment, unlike listSsids.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/ssids", method = HttpMethod.GET,
                 serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
  OperationResponse listWlansWithSsids(@PathParam(value = "siteKey") String siteKey);

  /**
   * A controller-only GET that, like listWlansWithSsids, is keyed by the site alone.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/macAuthSsids", method = HttpMethod.GET,
          serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
  OperationResponse listOpenSsids(@PathParam(value = "siteKey") String siteKey);

  @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids", method = HttpMethod.POST,
          serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}/ssids", method = HttpMethod.POST,
                 serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  OperationResponse createSsid(@VO SsidVO ssid,
                               @PathParam(value = "siteKey") String siteKey,
                               @PathParam(value = "wlanId") String wlanId);

  @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids/{ssidId}", method = HttpMethod.PATCH,
          serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}/ssids/{ssidId}", method = HttpMethod.PATCH,
                 serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  OperationResponse updateSsid(@VO SsidVO ssid,
                               @PathParam(value = "siteKey") String siteKey,
                               @PathParam(value = "wlanId") String wlanId,
                               @PathParam(value = "ssidId") String ssidId);

  /**
   * Delete carries no body, so the SSID is identified entirely by the siteKey, wlanId and ssidId
   * segments.
   */
  @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids/{ssidId}", method = HttpMethod.DELETE,
          serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/wlans/{wlanId}/ssids/{ssidId}", method = HttpMethod.DELETE,
                 serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  OperationResponse deleteSsid(
      @PathParam(value = "siteKey") String siteKey,
      @PathParam(value = "wlanId") String wlanId,
      @PathParam(value = "ssidId") String ssidId);
}
