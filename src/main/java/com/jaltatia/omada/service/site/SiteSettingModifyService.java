/*
 * Single write operation for a typed site setting; the newPwdEnabled flag is passed along with the
 * setting object.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

public interface SiteSettingModifyService<DO extends AbstractSiteSettingDO> {

    OperationResponse modifySetting(String siteId, DO settingDo, boolean newPwdEnabled);
}
