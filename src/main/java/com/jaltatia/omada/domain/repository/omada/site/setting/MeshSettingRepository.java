/*
 * Repository of MeshSettingDO documents: the per-site key lookups of SiteSettingCommonRepository
 * plus MongoRepository's generated CRUD and paging.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MeshSettingRepository extends SiteSettingCommonRepository<MeshSettingDO, String>, MongoRepository<MeshSettingDO, String> {
}
