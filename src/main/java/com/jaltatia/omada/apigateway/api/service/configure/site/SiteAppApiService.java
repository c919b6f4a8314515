/*
 * Declares two deprecated app-only routes on /api/v2/app/sites: a POST that creates a site and a
 * GET that lists sites, both needing ADMIN. They mirror addSite and getSiteList in SiteApiService.
 * Unlike the controller getSiteList, the list method here takes no ControlType.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Both routes share one path and differ only by HTTP method, so a change to the path must be made
 * in both annotations.
 */
public interface SiteAppApiService {

  /**
   * 创建网络配置
   */
  @Deprecated
  @AppApi(path = "/api/v2/app/sites", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER,
          permission = AccessLevel.ADMIN)
  OperationResponse addSite(@VO SiteVO vo, ControlType type);

  /**
   * 查询网络配置
   */
  @Deprecated
  @AppApi(path = "/api/v2/app/sites", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER,
          permission = AccessLevel.ADMIN)
  OperationResponse getSiteList(@VO(src = VO.Source.REQ_PARAM) QueryDataVO vo);
}
