/*
 * Mongo repository for PortalPagePO: generated CRUD plus the PortalPageRepositoryCustom queries,
 * served by one bean.
 */
package com.jaltatia.omada.domain.repository.omada.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PortalPageRepository extends PortalPageRepositoryCustom, MongoRepository<PortalPagePO, String> {

    /**
     * Deletes records with temp true and expireTime at or below the argument and returns them; for
     * example, 100 also removes a record whose expireTime is exactly 100.
     */
    List<PortalPagePO> removeAllByTempIsTrueAndExpireTimeLessThanEqual(Long expireTime);
}
