package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * This is the app counterpart of SsidApiService.listSsids, and its relative path and READ
 * permission match it.
 */
public interface SsidAppApiService {

  /**
   * 查询 ssid 列表以及配置
   */
  @AppApi(path = "/api/v2/app/sites/{siteKey}/setting/wlans/{wlanId}/ssids", method = HttpMethod.GET,
          permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listSsids(@PathParam(value = "siteKey") String siteKey,
                                 @PathParam(value = "wlanId") String wlanId);


}
