/*
 * Repository of LogSettingDO documents: the per-site key lookups of SiteSettingCommonRepository
 * plus MongoRepository's generated CRUD.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.LogSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LogSettingRepository extends SiteSettingCommonRepository<LogSettingDO, String>, MongoRepository<LogSettingDO, String> {
}
