/*
 * Site setting service for BeaconControlDO that relies only on the generic operations.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;

public interface BeaconControlService extends BaseSiteSettingService<BeaconControlDO> {
}
