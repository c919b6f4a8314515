/*
 * Repository of BandSteeringDO documents: the per-site key lookups of SiteSettingCommonRepository
 * plus the CRUD that MongoRepository generates.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BandSteeringRepository extends SiteSettingCommonRepository<BandSteeringDO, String>, MongoRepository<BandSteeringDO, String> {
}
