/*
 * Spring CRUD repository for SSH settings with String ids; findByKeyAndSite is a derived query
 * that matches both fields and returns one entity.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SshSettingRepository extends CrudRepository<SshSettingDO, String> {
    SshSettingDO findByKeyAndSite(String key,String site);
}
