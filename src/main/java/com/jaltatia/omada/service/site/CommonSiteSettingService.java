/*
 * Per-site operations shared by every setting type: fetch, reset and remove a site's setting, plus
 * the setting's name and its exact entity class.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

public interface CommonSiteSettingService<DO extends AbstractSiteSettingDO> {

    DO getSetting(String siteId);

    OperationResponse resetSetting(String siteId);

    void removeSetting(String siteId);

    String getSettingName();

    Class<DO> getEntityClass();
}
