/*
 * Declares the site and scenario routes of the gateway. Each method is bound to one or two HTTP
 * routes through @ControllerApi and, where present, @AppApi. Every route here uses the CONTROLLER
 * service type and names the AccessLevel a caller needs. Path variables bind through @PathParam,
 * bodies through @VO, and the site list query through request parameters. The site methods also
 * take a ControlType argument, while the scenario methods take none.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.ScenarioVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.NoAccessLogAnnotation;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Each app route repeats its controller route with an extra app segment after /api/v2, so when one
 * path changes, its twin must change with it.
 */
public interface SiteApiService {
  /**
   * Creating a site has only this controller route. The app create route at the same relative path
   * is the deprecated SiteAppApiService.addSite.
   */
  @ControllerApi(path = "/api/v2/sites", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER,
                 permission = AccessLevel.ADMIN)
  OperationResponse addSite(@VO SiteVO site, ControlType type);

  /**
   * Deleting a site needs ADMIN on both the controller and the app path.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}", method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER,
                 permission = AccessLevel.ADMIN)
  @AppApi(path = "/api/v2/app/sites/{siteKey}", method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER,
          permission = AccessLevel.ADMIN)
  OperationResponse deleteSite(@PathParam(value = "siteKey") String siteKey, ControlType type);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/switch", method = HttpMethod.POST,
                 serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
  @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/switch", method = HttpMethod.POST,
          serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
  @NoAccessLogAnnotation
  OperationResponse switchSite(@PathParam(value = "siteKey") String siteKey, ControlType type);

  /**
   * Listing sites needs ADMIN, while getScenarios needs only READ. The query is bound from
   * request parameters, not the body.
   */
  @ControllerApi(path = "/api/v2/sites", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER,
                 permission = AccessLevel.ADMIN)
  OperationResponse getSiteList(@VO(src = VO.Source.REQ_PARAM) QueryDataVO qVO, ControlType type);

  /**
   * Unlike the site methods, scenario creation takes no ControlType.
   */
  @ControllerApi(path = "/api/v2/scenarios", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER,
                 permission = AccessLevel.ADMIN)
  @AppApi(path = "/api/v2/app/scenarios", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER,
          permission = AccessLevel.ADMIN)
  OperationResponse addScenario(@VO ScenarioVO scenarioVO);

  /**
   * Favorite and cancel are separate POST commands, and each needs only READ.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/favorite", method = HttpMethod.POST,
                 serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
  OperationResponse addFavoriteSite(@PathParam(value = "siteKey") String siteKey, ControlType type);

  /**
   * The cancel path is one literal segment deeper than /cmd/favorite, so the two POST routes never
   * match each other. Like favorite, it has no app route.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/favorite/cancel", method = HttpMethod.POST,
                 serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
  OperationResponse removeFavoriteSite(@PathParam(value = "siteKey") String siteKey, ControlType type);

  /**
   * This GET shares both paths with the addScenario POST but needs READ instead of ADMIN. It takes
   * no siteKey, so the listing is not scoped to a site.
   */
  @ControllerApi(path = "/api/v2/scenarios", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER,
                 permission = AccessLevel.READ)
  @AppApi(path = "/api/v2/app/scenarios", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER,
          permission = AccessLevel.READ)
  OperationResponse getScenarios();
}
