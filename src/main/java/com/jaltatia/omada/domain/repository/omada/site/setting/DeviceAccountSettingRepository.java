/*
 * Repository of DeviceAccountSettingDO documents: the per-site key lookups of
 * SiteSettingCommonRepository plus the CRUD and paging that MongoRepository generates.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceAccountSettingRepository extends SiteSettingCommonRepository<DeviceAccountSettingDO, String>, MongoRepository<DeviceAccountSettingDO, String> {
}
