/*
 * Repository of RadiusProfileDO documents, with derived counts, deletes and finders all scoped by
 * site.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RadiusProfileRepository extends MongoRepository<RadiusProfileDO, String> {

    Long countBySite(String site);

    void deleteBySite(String site);

    RadiusProfileDO findBySiteAndName(String site, String name);

    /**
     * The query itself sorts ascending by name, so callers get a stable order without sorting.
     */
    List<RadiusProfileDO> findBySiteOrderByNameAsc(String site);
}
