/*
 * Implements the generic site-setting lookups with MongoTemplate. The entry class passed by the
 * caller decides both the mapped result type and the collection that is queried.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting.impl;

import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepositoryCustom;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class SiteSettingRepositoryCustomImpl implements SiteSettingRepositoryCustom {

    @Autowired
    MongoTemplate mongoTemplate;


    @Override
    public <T extends AbstractSiteSettingDO> T findByKeyAndSiteAndEntryClass(String key, String site, Class<T> entryClass) {
        // findOne returns null when no setting has this key and site, and the first match when
        // several do.
        return mongoTemplate.findOne(new Query(Criteria.where("key").is(key).and("site").is(site)), entryClass);
    }

    @Override
    public <T extends AbstractSiteSettingDO> List<T> findByKeyAndEntryClass(String key, Class<T> entryClass) {
        // Searches for the key across every site and returns one result per stored setting.
        return mongoTemplate.find(new Query(Criteria.where("key").is(key)), entryClass);
    }

}
