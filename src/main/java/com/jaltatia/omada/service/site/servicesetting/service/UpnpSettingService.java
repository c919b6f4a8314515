/*
 * Settings-service contract for a site's UPnP setting, typed by `UpnpSettingDO`.
 */
package com.jaltatia.omada.service.site.servicesetting.service;

import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.service.site.BaseSiteSettingService;

public interface UpnpSettingService extends BaseSiteSettingService<UpnpSettingDO> {
}
