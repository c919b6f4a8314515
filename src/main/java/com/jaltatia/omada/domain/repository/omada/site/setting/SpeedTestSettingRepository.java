/*
 * Spring repository for speed-test settings with String ids, combining standard CRUD operations
 * with the shared site-setting query methods.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SpeedTestSettingRepository extends SiteSettingCommonRepository<SpeedTestSettingDO, String>,
        CrudRepository<SpeedTestSettingDO,String> {

}
