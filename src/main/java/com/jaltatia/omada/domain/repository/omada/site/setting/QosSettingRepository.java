/*
 * Repository of QosSettingDO documents: the per-site key lookups of SiteSettingCommonRepository
 * plus MongoRepository's generated CRUD.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.QosSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QosSettingRepository extends SiteSettingCommonRepository<QosSettingDO, String>, MongoRepository<QosSettingDO, String> {
}
