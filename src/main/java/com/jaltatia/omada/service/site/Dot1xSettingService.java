/*
 * Dot1x setting service built on the common contract only, so it has no modifySetting. Saving
 * takes the setting plus a map of per-switch DTOs, and applySwitchSettings works on a site id and
 * a group id.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.service.dto.Dot1xSwitchSettingDTO;

import java.util.Map;

public interface Dot1xSettingService extends CommonSiteSettingService<Dot1xSettingDO> {

    OperationResponse setDot1xSetting(String siteId, Dot1xSettingDO dot1xSettingDO, Map<String, Dot1xSwitchSettingDTO> dot1xSwitchSettingDTOs);

    void applySwitchSettings(String siteId, String groupId);
}
