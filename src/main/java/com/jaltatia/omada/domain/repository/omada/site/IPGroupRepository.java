/*
 * Stores IPGroupDO groups per site with count, delete, name checks and a batch fetch by ids.
 * findByIdIn with an empty collection matches nothing.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IPGroupRepository extends MongoRepository<IPGroupDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    boolean existsBySiteAndName(String site, String name);

    List<IPGroupDO> findByIdIn(Collection<String> ids);

    List<IPGroupDO> findBySite(String site);

    IPGroupDO findBySiteAndName(String site, String name);
}
