/*
 * Stores AttackDefenseDO settings, combining MongoRepository with SiteSettingCommonRepository. It
 * adds a derived delete that removes every document matching both the key and the site.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.setting.AttackDefenseDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingCommonRepository;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AttackDefenseRepository extends SiteSettingCommonRepository<AttackDefenseDO, String>, MongoRepository<AttackDefenseDO, String> {

    void deleteByKeyAndSite(String key, String site);
}
