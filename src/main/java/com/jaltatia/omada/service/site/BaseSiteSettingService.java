/*
 * Joins the common read, reset and remove contract with modifySetting, and adds getSettingClass,
 * which is typed loosely as Class<?>.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

public interface BaseSiteSettingService<DO extends AbstractSiteSettingDO> extends CommonSiteSettingService<DO>, SiteSettingModifyService<DO> {

    Class<?> getSettingClass();
}
