/*
 * Site setting service for LedSettingDO. Its setter takes the LED switch and the
 * helpImproveOmadacEnabled flag together in one call.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;

public interface LedSettingService extends BaseSiteSettingService<LedSettingDO> {

    OperationResponse setLedSetting(String siteId, boolean ledSettingsEnabled, boolean helpImproveOmadacEnabled);
}
