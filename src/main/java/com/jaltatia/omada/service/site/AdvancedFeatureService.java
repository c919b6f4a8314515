/*
 * Site setting service for AdvancedFeatureDO that uses only the inherited generic read, reset and
 * modify operations.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;

public interface AdvancedFeatureService extends BaseSiteSettingService<AdvancedFeatureDO> {
}
