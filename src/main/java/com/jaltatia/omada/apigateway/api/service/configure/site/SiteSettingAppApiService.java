package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SiteSettingAppVO;
import com.jaltatia.omada.apigateway.api.validation.group.DstValidationGroup;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import javax.validation.groups.Default;

import org.springframework.http.HttpMethod;

/**
 * These are deprecated app routes whose replacements are getSiteSetting and modifySiteSetting of
 * SiteSettingApiService. modifySiteSetting here keeps the same permissions and validation groups but
 * binds a SiteSettingAppVO. The app item route /setting/{settingKey} in SiteSettingApiService has
 * one more segment, so it does not overlap /setting.
 */
public interface SiteSettingAppApiService {

  /**
   * 查询站点配置
   * <p>
   * This API has been deprecated and the flowing alternatives should be used instead :</p>
   * <p>{@code getSiteSetting})</p>
   *
   * @param siteKey siteKey
   * @return 站点配置
   */
  @Deprecated
  @AppApi(path = "/api/v2/app/sites/{siteKey}/setting", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER,
          permission = AccessLevel.READ)
  OperationResponse getSiteSetting(@PathParam(value = "siteKey") String siteKey);


  /**
   * 修改站点配置
   * <p>
   * This API has been deprecated and the flowing alternatives should be used instead :</p>
   * <p>{@code modifySiteSetting})</p>
   *
   * @return 修改结果
   */
  @Deprecated
  @AppApi(path = "/api/v2/app/sites/{siteKey}/setting", method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER,
          permission = {AccessLevel.READ, AccessLevel.WRITE})
  OperationResponse modifySiteSetting(
      @PathParam(value = "siteKey") String siteKey,
      @VO(group = {Default.class, DstValidationGroup.class}) SiteSettingAppVO siteSettingAppVO);
}
