/*
 * Settings-service contract for a site's SSH setting, typed by `SshSettingDO`.
 */
package com.jaltatia.omada.service.site.servicesetting.service;

import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.service.site.BaseSiteSettingService;

public interface SshSettingService extends BaseSiteSettingService<SshSettingDO> {
}
