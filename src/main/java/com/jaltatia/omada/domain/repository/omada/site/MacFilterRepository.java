/*
 * Stores MacFilterDO entries per site with count, delete and name lookups. existsBySiteAndName and
 * findBySiteAndName compare the name within that one site only, and findByIdIn fetches a batch by
 * ids.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MacFilterRepository extends MongoRepository<MacFilterDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    boolean existsBySiteAndName(String site, String name);

    List<MacFilterDO> findByIdIn(Collection<String> ids);

    List<MacFilterDO> findBySite(String site);

    MacFilterDO findBySiteAndName(String site, String name);
}
