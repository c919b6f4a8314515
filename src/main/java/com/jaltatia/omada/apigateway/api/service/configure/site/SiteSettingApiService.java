/*
 * Declares the gateway routes for reading and changing a site's settings as annotated interface
 * methods, each returning an OperationResponse. Every method pairs a route under
 * /api/v2/sites/{siteKey} with an HTTP method, the CONTROLLER service type and the access levels
 * it requires, and @PathParam ties path segments to parameters by name. Only getSiteSettingData is
 * also declared as an app route.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.validation.group.DstValidationGroup;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import javax.validation.groups.Default;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface SiteSettingApiService {
  /**
   * GET, PATCH and PUT share the /setting path and differ only in method, binding and permission,
   * so a change to this path has to be made on all three.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting", method = HttpMethod.GET, serviceType =
                 ServiceType.CONTROLLER, permission = AccessLevel.READ)
  OperationResponse getSiteSetting(@PathParam(value = "siteKey") String siteKey);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting", method = HttpMethod.PATCH,
                 serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  OperationResponse modifySiteSetting(
      @PathParam(value = "siteKey") String siteKey,
      @VO(group = {Default.class, DstValidationGroup.class}) SiteSettingVO siteSettingVO);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting", method = HttpMethod.PUT, serviceType =
                 ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE, AccessLevel.ADMIN})
  OperationResponse modifySite(
      @PathParam(value = "siteKey") String siteKey,
      @VO SiteVO siteVO);

  @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/{settingKey}", method = HttpMethod.GET, serviceType =
          ServiceType.CONTROLLER, permission = AccessLevel.READ)
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/{settingKey}", method = HttpMethod.GET, serviceType =
                 ServiceType.CONTROLLER, permission = AccessLevel.READ)
  OperationResponse getSiteSettingData(
      @PathParam(value = "siteKey") String siteKey,
      @PathParam(value = "settingKey") String settingItem);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/{settingKey}", method = HttpMethod.PUT,
                 serviceType = ServiceType.CONTROLLER, permission = {AccessLevel.READ, AccessLevel.WRITE})
  OperationResponse updateSiteSettingFromJson(
      @PathParam(value = "siteKey") String siteKey,
      @PathParam(value = "settingKey") String settingItem,
      @RequestBody String siteSettingItemVO);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/info/channelInfo", method = HttpMethod.GET,
                 serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
  OperationResponse getApChannels(@PathParam("siteKey") String siteKey);

  /**
   * The literal segment disaster sits where {settingKey} sits above. This route is PATCH, while
   * the templated item routes are GET and PUT. It lists WRITE alone and takes the body as a
   * JSONObject.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/disaster", method = HttpMethod.PATCH,
                 serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
  OperationResponse setDisasterMode(
      @PathParam(value = "siteKey") String siteKey,
      @RequestBody JSONObject setting);
}
