/*
 * Repository of PortalSettingPO documents, offering site-scoped counts, finders and existence
 * checks plus the PortalSettingRepositoryCustom queries.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PortalSettingRepository extends PortalSettingRepositoryCustom, MongoRepository<PortalSettingPO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    boolean existsBySiteAndAuthTypeAndIdNot(String site, Integer authType, String id);

    boolean existsBySiteAndName(String site, String name);

    /**
     * The IdNot clause excludes the record with this id, so saving portal p1 under its own
     * unchanged name returns false rather than a conflict.
     */
    boolean existsBySiteAndNameAndIdNot(String site, String name, String id);

    List<PortalSettingPO> findBySite(String site);

    PortalSettingPO findBySiteAndId(String site, String id);
}
