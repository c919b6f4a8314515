/*
 * Declares generic site-setting lookups by key, optionally narrowed to one site, where the
 * caller's entry class picks the concrete setting type returned.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

import java.util.List;

public interface SiteSettingRepositoryCustom {
    <T extends AbstractSiteSettingDO> T findByKeyAndSiteAndEntryClass(String key, String site, Class<T> entryClass);
    <T extends AbstractSiteSettingDO> List<T> findByKeyAndEntryClass(String key, Class<T> entryClass);

}
