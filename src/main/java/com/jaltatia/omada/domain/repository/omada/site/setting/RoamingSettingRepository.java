/*
 * Repository of RoamingSettingDO documents: the per-site key lookups of
 * SiteSettingCommonRepository plus the CRUD that MongoRepository generates.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RoamingSettingRepository extends SiteSettingCommonRepository<RoamingSettingDO, String>, MongoRepository<RoamingSettingDO, String> {
}
