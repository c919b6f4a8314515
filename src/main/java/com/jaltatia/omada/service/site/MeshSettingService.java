/*
 * Mesh setting service that adds a per-site getter and getMeshSettings, which takes no site id.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;

import java.util.List;

public interface MeshSettingService extends BaseSiteSettingService<MeshSettingDO> {
    MeshSettingDO getMeshSetting(String siteId);

    List<MeshSettingDO> getMeshSettings();
}
