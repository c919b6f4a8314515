/*
 * Site setting service for DeviceAccountSettingDO. It also takes a ModifyDeviceAccountDTO to
 * change the device account and returns no status.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.service.site.dto.ModifyDeviceAccountDTO;

public interface DeviceAccountSettingService extends BaseSiteSettingService<DeviceAccountSettingDO> {

    void modifyDeviceAccount(String siteId, ModifyDeviceAccountDTO dto);
}
