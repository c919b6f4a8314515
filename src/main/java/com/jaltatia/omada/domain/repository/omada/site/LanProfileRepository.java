/*
 * Stores LanProfileDO profiles per site with name lookups. The grid, network and rename queries
 * come from LanProfileRepositoryCustom.
 */
package com.jaltatia.omada.domain.repository.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LanProfileRepository extends LanProfileRepositoryCustom, MongoRepository<LanProfileDO, String> {

    long countBySite(String site);

    void deleteBySite(String site);

    List<LanProfileDO> findBySite(String site);

    LanProfileDO findBySiteAndName(String site, String name);

    LanProfileDO findBySiteAndNameAndFlagNot(String site, String name, Integer flag);

    /**
     * Finds a profile of the site with this name other than the one with this id. Returns null
     * when there is none.
     */
    LanProfileDO findBySiteAndNameAndIdNot(String site, String name, String id);
}
