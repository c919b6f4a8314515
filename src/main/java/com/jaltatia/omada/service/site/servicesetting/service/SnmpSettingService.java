/*
 * Settings-service contract for a site's SNMP setting, typed by `SnmpSettingDO`.
 */
package com.jaltatia.omada.service.site.servicesetting.service;

import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.service.site.BaseSiteSettingService;

public interface SnmpSettingService extends BaseSiteSettingService<SnmpSettingDO> {
}
