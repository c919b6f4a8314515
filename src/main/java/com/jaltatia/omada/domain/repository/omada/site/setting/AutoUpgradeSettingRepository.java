/*
 * Repository of AutoUpgradeSettingDO documents: the per-site key lookups of
 * SiteSettingCommonRepository plus the CRUD and paging that MongoRepository generates.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AutoUpgradeSettingRepository extends SiteSettingCommonRepository<AutoUpgradeSettingDO, String>, MongoRepository<AutoUpgradeSettingDO, String> {
}
