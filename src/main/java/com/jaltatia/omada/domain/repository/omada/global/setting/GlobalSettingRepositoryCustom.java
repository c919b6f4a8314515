package com.jaltatia.omada.domain.repository.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.setting.AbstractGlobalSettingDO;

/**
 * Lookups where the caller picks the concrete setting class that the document is mapped to.
 */
public interface GlobalSettingRepositoryCustom {

    <T extends AbstractGlobalSettingDO> T findByIdAndEntryClass(String id, Class<T> entryClass);
}
