/*
 * Stores IPPortGroupDO groups per site with count, delete, name checks and a batch fetch by ids.
 * Name checks compare within one site only, so equal names in different sites do not clash.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IPPortGroupRepository extends MongoRepository<IPPortGroupDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    boolean existsBySiteAndName(String site, String name);

    List<IPPortGroupDO> findByIdIn(Collection<String> ids);

    List<IPPortGroupDO> findBySite(String site);

    IPPortGroupDO findBySiteAndName(String site, String name);
}
