/*
 * Implements GlobalSettingRepositoryCustom with a single MongoTemplate lookup. Spring Data
 * attaches it to GlobalSettingRepository by the Impl suffix on the interface name.
 */
package com.jaltatia.omada.domain.repository.omada.global.setting.impl;

import com.jaltatia.omada.domain.entity.omada.global.setting.AbstractGlobalSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalSettingRepositoryCustom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;

public class GlobalSettingRepositoryCustomImpl implements GlobalSettingRepositoryCustom {

    @Autowired
    @Qualifier("mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * null when no document has the id.
     */
    @Override
    public <T extends AbstractGlobalSettingDO> T findByIdAndEntryClass(String id, Class<T> entryClass) {
        // findById reads from the collection mapped for entryClass and converts the document to
        // that class, so the caller decides which subclass comes back.
        return mongoTemplate.findById(id, entryClass);
    }
}
