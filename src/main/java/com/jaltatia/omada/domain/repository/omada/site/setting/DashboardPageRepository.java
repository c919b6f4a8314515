/*
 * Repository of DashboardPageDO documents, with the key lookups of SiteSettingCommonRepository and
 * MongoRepository CRUD.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.DashboardPageDO;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardPageRepository extends SiteSettingCommonRepository<DashboardPageDO, String>, MongoRepository<DashboardPageDO, String> {

    /**
     * Derived delete of the document with this key on this site; when nothing matches, it does
     * nothing.
     */
    void removeByKeyAndSite(String key, String site);
}
