/*
 * Site setting service for AlertSettingDO with no operations beyond the generic ones.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;

public interface AlertSettingService extends BaseSiteSettingService<AlertSettingDO> {
}
