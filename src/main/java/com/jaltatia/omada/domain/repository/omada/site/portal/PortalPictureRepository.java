/*
 * Mongo repository for PortalPicturePO: generated CRUD plus the PortalPictureRepositoryCustom
 * queries, served by one bean.
 */
package com.jaltatia.omada.domain.repository.omada.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PortalPictureRepository extends PortalPictureRepositoryCustom, MongoRepository<PortalPicturePO, String> {

    /**
     * Deletes records with temp true and expireTime at or below the argument, inclusive, and
     * returns the removed ones; records with temp false are never touched.
     */
    List<PortalPicturePO> removeAllByTempIsTrueAndExpireTimeLessThanEqual(Long expireTime);
}
