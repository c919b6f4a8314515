/*
 * Repository over AbstractSiteSettingDO, so one bean reaches every kind of setting; the generic
 * findByKeyAndSite is an unchecked cast, so asking for the wrong subtype fails with
 * ClassCastException where the result is assigned.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SiteSettingRepository extends SiteSettingRepositoryCustom, MongoRepository<AbstractSiteSettingDO, String> {

    <T extends AbstractSiteSettingDO> T findByKeyAndSite(String key, String site);

    void removeByKeyAndSite(String key, String site);

    void removeBySite(String site);
}
