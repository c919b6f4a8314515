/*
 * Site setting service for AutoUpgradeSettingDO. It adds a single-flag setter that turns automatic
 * upgrade on or off for a site.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;

public interface AutoUpgradeSettingService extends BaseSiteSettingService<AutoUpgradeSettingDO> {

    OperationResponse setAutoUpgrade(String siteId, boolean auto);
}
