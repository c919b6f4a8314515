/*
 * Site setting service for ChannelLimitSettingDO with only the inherited generic operations.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;

public interface ChannelLimitSettingService extends BaseSiteSettingService<ChannelLimitSettingDO> {

}
